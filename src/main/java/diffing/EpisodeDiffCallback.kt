package diffing

import androidx.recyclerview.widget.DiffUtil
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * Tells episodes of a player list apart by episode id; an episode whose data changed is rebound.
 * [kind] names the list that uses it.
 */
class EpisodeDiffCallback(val kind: Int) : DiffUtil.ItemCallback<SeriesEpisodeList>() {
    override fun areItemsTheSame(oldItem: SeriesEpisodeList, newItem: SeriesEpisodeList): Boolean =
        oldItem.episodeId == newItem.episodeId

    override fun areContentsTheSame(oldItem: SeriesEpisodeList, newItem: SeriesEpisodeList): Boolean =
        oldItem == newItem
}
