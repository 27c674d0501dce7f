package viewholder

import android.view.View
import episode.viewholder.EpisodeViewHolder

/** The base of the player list's page holders, under the name the adapter and holders use. */
abstract class BaseViewHolder(itemView: View, isCompact: Boolean) : EpisodeViewHolder(itemView, isCompact)
