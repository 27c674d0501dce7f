/*
 * Binds feedback category chips whose label, background and text colour all sit on one view and
 * switch on the item's selected flag. Changing selected shows no effect until the row is rebound.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.FeedbackTypeBean

class FeedbackTypeAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, data: Any) {
        val item = data as FeedbackTypeBean
        holder.setText(2131297811, item.dictLabel)
        val selected = item.selected
        holder.setBackgroundResource(2131297811, if (selected) 2131165437 else 2131165438)
        val colorRes = if (selected) 2131034623 else 2131034625
        holder.setTextColor(2131297811, ContextCompat.getColor(context, colorRes))
    }
}
