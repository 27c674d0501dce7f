package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeTitleAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : Q1.i<Any>(layoutResId, data) {

    /**
     * Data must be a SeriesEpisodeList; any other type throws ClassCastException.
     */
    override fun e(holder: BaseViewHolder, data: Any) {
        val item = data as SeriesEpisodeList
        holder.setText(2131297802, item.title)
    }
}
