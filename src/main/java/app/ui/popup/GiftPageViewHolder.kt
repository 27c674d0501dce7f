/*
 * Holds one gift page's grid and the adapter that fills it.
 */
package app.ui.popup

import androidx.recyclerview.widget.RecyclerView

class GiftPageViewHolder(view: RecyclerView, val gifts: SeriesRewardAdapter) : RecyclerView.ViewHolder(view)
