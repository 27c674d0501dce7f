/*
 * Binds tab beans into rows whose title weight, color, size and underline lines all follow each
 * bean's selected flag, and reports taps as positions through onTabClick. The adapter never
 * changes selection itself: callers flip the beans' selected flags and notify, and convert then
 * restyles each row.
 */
package app.adapter

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import app.event.model.HomeTopTabBean

class FilterTabProvider(
    layoutResId: Int = 2131493077,
    data: MutableList<HomeTopTabBean>? = null
) : PagedAdapter<HomeTopTabBean>(layoutResId, data) {
    /** Runs with the position of a tapped tab. */
    var onTabClick: ((Int) -> Unit)? = null

    /**
     * Registered once at construction, but the listener reads onTabClick at tap time, so a
     * callback assigned later still fires and a null one ignores taps.
     */
    init { setOnItemClickListener { _, _, position -> onTabClick?.invoke(position) } }

    /** Shows [tabs] (the list itself, so later changes to it show after a notify). */
    fun setTabs(tabs: MutableList<HomeTopTabBean>) = setNewInstance(tabs)

    override fun convert(holder: BaseViewHolder, item: HomeTopTabBean) {
        val cl = holder.getView<ConstraintLayout>(R.id.cl_filter_tab)
        // Only the right edge gets padding; left, top and bottom are forced to zero on every bind.
        cl.setPadding(0, 0, context.resources.getDimensionPixelSize(R.dimen.dp_15), 0)
        val tabTitleView = holder.getView<TextView>(R.id.tv_tab_title)
        holder.setText(R.id.tv_tab_title, item.title)
        tabTitleView.setTypeface(null, if (item.selected) Typeface.BOLD else Typeface.NORMAL)

        tabTitleView.setTextColor(
            ContextCompat.getColor(
                context,
                if (item.selected) R.color.color_theme else R.color.color_333333
            )
        )

        val sizeRes = if (item.selected) {
            R.dimen.dp_16
        } else {
            R.dimen.tab_title_normal_size
        }
        // getDimension already returns pixels, so the unit is PX; the default sp unit would scale
        // the size a second time.
        tabTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(sizeRes))
        // Both indicator lines are set in each branch so a recycled row never keeps the previous
        // tab's state.
        if (item.selected) {
            holder.setVisible(R.id.main_line, true)
            holder.setVisible(R.id.line, true)
        } else {
            holder.setVisible(R.id.main_line, false)
            holder.setVisible(R.id.line, false)
        }

    }
}
