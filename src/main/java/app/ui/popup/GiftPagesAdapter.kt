/*
 * Pages the reward popup's gifts ten at a time, where each page is a five-column grid that cannot
 * scroll vertically and its own SeriesRewardAdapter learns on bind which slice to show.
 */
package app.ui.popup

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

class GiftPagesAdapter(private val popup: SeriesRewardPopup) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // 每页10个礼物
    override fun getItemCount(): Int = (popup.gifts.size + 9) / 10

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GiftPageViewHolder).gifts.run {
            // The offset is the index of the page's first gift, so page 2 starts at gift 20, and
            // the full refresh is needed because a reused holder may have shown another page.
            offset = position * 10
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val b = popup
        val recyclerView = RecyclerView(b.context).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -1)
            // Vertical scrolling is off so the page grid never scrolls inside the pager.
            layoutManager = object : GridLayoutManager(context, 5) {
                override fun canScrollVertically(): Boolean = false
            }
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            itemAnimator = null
            // Spacing is added once here at creation, so rebinding a reused page does not stack
            // decorations.
            addItemDecoration(GridSpacingDecoration(5, b, true))
        }
        val adapter = SeriesRewardAdapter(b, 10)
        recyclerView.adapter = adapter
        return GiftPageViewHolder(recyclerView, adapter)
    }
}
