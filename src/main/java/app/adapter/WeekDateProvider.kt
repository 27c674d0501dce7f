/*
 * Binds week date cells and highlights the one at selectedPosition with a different background,
 * text color and bold type. Selection is by adapter position, so callers that change
 * selectedPosition must notify the old and new positions for them to restyle.
 */
package app.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.network.bean.WeekUpdateDateBean

class WeekDateProvider(
    layoutResId: Int = R.layout.item_youth_recharge_week,
    data: MutableList<WeekUpdateDateBean>? = null
) : PagedAdapter<WeekUpdateDateBean>(layoutResId, data) {
    /**
     * Index of the highlighted cell; the default 0 selects the first date.
     */
    var selectedPosition = 0

    override fun convert(holder: BaseViewHolder, item: WeekUpdateDateBean) {
        // If the holder has no position, bindingAdapterPosition is NO_POSITION (-1) and the cell
        // renders unselected.
        val selected = holder.bindingAdapterPosition == selectedPosition
        holder.setText(R.id.week_date_item_date_tv, item.date)
        holder.setText(R.id.week_date_item_week_tv, item.week)
        holder.setBackgroundResource(
            R.id.week_date_item_fl,
            if (selected) R.drawable.shape_af3b30_5dp else R.drawable.shape_gray_f2f2f2_5dp
        )

        val textColor = ContextCompat.getColor(
            context,
            if (selected) R.color.week_date_selected_color else R.color.week_date_normal_color
        )
        holder.getView<TextView>(R.id.week_date_item_date_tv).apply {
            setTextColor(textColor)
            // Creating a NORMAL variant of the current typeface first drops any earlier bold, so
            // the style argument alone decides weight on recycled views.
            setTypeface(
                Typeface.create(typeface, Typeface.NORMAL),
                if (selected) Typeface.BOLD else Typeface.NORMAL
            )
        }
        holder.getView<TextView>(R.id.week_date_item_week_tv).apply {
            setTextColor(textColor)
            setTypeface(
                Typeface.create(typeface, Typeface.NORMAL),
                if (selected) Typeface.BOLD else Typeface.NORMAL
            )
        }

    }
}
