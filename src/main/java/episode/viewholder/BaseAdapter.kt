package episode.viewholder

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import viewholder.BaseViewHolder

/**
 * The player list's adapter base: one page per episode, diffed by [diffCallback]; subclasses make
 * the page holders and bind them.
 */
abstract class BaseAdapter(diffCallback: DiffUtil.ItemCallback<SeriesEpisodeList>) :
    ListAdapter<SeriesEpisodeList, RecyclerView.ViewHolder>(diffCallback) {

    abstract fun createItem(parent: ViewGroup, viewType: Int): BaseViewHolder

    /** Shows the episode at [position] on [holder]. */
    open fun bindItem(position: Int, holder: BaseViewHolder) {
        holder.bindEpisode(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItem(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(position, holder as BaseViewHolder)
    }
}
