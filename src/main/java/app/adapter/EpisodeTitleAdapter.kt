/*
 * Binds each episode's title into a single text view. Every item must be a SeriesEpisodeList or
 * the cast fails.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeTitleAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as SeriesEpisodeList
        holder.setText(2131297802, item.title)
    }
}
