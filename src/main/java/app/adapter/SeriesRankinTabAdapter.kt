/*
 * Binds rank-category tabs and styles each one from the item's selected flag. The selected tab
 * gets a highlight background, its own text colour and bold text.
 */
package app.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRankinBean
import app.adapter.base.PagedAdapter

class SeriesRankinTabAdapter(contentType:Int,news:MutableList<Any>?): PagedAdapter<Any>(contentType,news) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesRankinBean
        holder.setText(R.id.tv_title, bean.name)

        val tvTab = holder.getView<TextView>(R.id.tv_title)
        val selected = bean.selected
        val textColor = if (selected) {
            tvTab.setBackgroundResource(R.drawable.bg_rank_tab_on)
            ContextCompat.getColor(context, R.color.lbt_0)
        } else {
            // The background is cleared here, and colour and typeface are set in both branches. A
            // recycled tab view therefore never keeps the previous tab's highlight or bold face.
            tvTab.background = null
            ContextCompat.getColor(context, R.color.text_100)
        }
        tvTab.setTextColor(textColor)
        val typeFace = if (selected) Typeface.BOLD else Typeface.NORMAL
        tvTab.setTypeface(null, typeFace)
    }
}
