/*
 * Binds a row that shows only a series title, with every occurrence of keyword recolored over a
 * plain base color. There is no cover, badge or episode line.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean

class TitleHighlightAdapter(layoutResId: Int, data: MutableList<SeriesListBean>?) :
    PagedAdapter<Any>(layoutResId, data) {

    var keyword: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesListBean

        val titleView = holder.getView<TextView>(2131297675)
        val text = bean.title ?: ""
        val kw = keyword ?: ""
        val spannable = SpannableString(text)
        val plainColor = ForegroundColorSpan(ContextCompat.getColor(context, 2131035582))
        spannable.setSpan(plainColor, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The keyword is not trimmed, so any surrounding spaces must also appear in the title. Any
        // non-empty keyword, even one of only spaces, is searched, case-sensitively.
        if (kw.isNotEmpty()) {
            val highlightColor = ContextCompat.getColor(context, 2131035576)
            var searchFrom = 0
            while (true) {
                val idx = text.indexOf(kw, searchFrom)
                if (idx < 0) break
                spannable.setSpan(
                    ForegroundColorSpan(highlightColor),
                    idx,
                    idx + kw.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Matches do not overlap: in "aaaa" the keyword "aa" is highlighted at 0 and 2.
                searchFrom = idx + kw.length
            }
        }
        titleView.text = spannable
    }
}
