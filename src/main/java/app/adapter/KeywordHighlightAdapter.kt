/*
 * Binds series rows: a cover, a title in which each match of the trimmed keyword is recolored, a
 * status badge, a heat value and an episode-count line. Setting keyword does not rebind any rows
 * by itself.
 */
package app.adapter

import app.adapter.base.PagedAdapter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesListBean
import app.comment.RecentPlayHelper

class KeywordHighlightAdapter(layoutResId: Int, data: MutableList<SeriesListBean>?) :
    PagedAdapter<Any>(layoutResId, data) {

    var keyword: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesListBean

        ImageLoader.loadVideoCover(
            context,
            holder.getView(2131296758),
            bean.seriesId,
            bean.coverUrl,
            bean.type,
            8,
            0
        )

        val titleView = holder.getView<TextView>(2131297675)
        val text = bean.title ?: ""
        val kw = keyword ?: ""
        val spannable = SpannableString(text)
        val plainColor = ForegroundColorSpan(ContextCompat.getColor(context, 2131035567))
        // The whole title gets the plain color first, and highlight spans added afterwards cover
        // the matched ranges on top of it.
        spannable.setSpan(plainColor, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A blank or whitespace-only keyword leaves the title plain. Matching is case-sensitive.
        if (kw.trim().isNotEmpty()) {
            val highlightColor = ContextCompat.getColor(context, 2131035576)
            val needle = kw.trim()
            var searchFrom = 0
            while (true) {
                val idx = text.indexOf(needle, searchFrom)
                if (idx < 0) break
                spannable.setSpan(
                    ForegroundColorSpan(highlightColor),
                    idx,
                    idx + needle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The search resumes after each match, so matches never overlap: in "aaaa" the
                // keyword "aa" is highlighted at 0 and 2, and in "aaa" only at 0.
                searchFrom = idx + needle.length
            }
        }
        titleView.text = spannable

        RecentPlayHelper.setStatusBadge(holder, bean.isUnique, bean.billingMode)

        RecentPlayHelper.setHeatHolder(holder, bean.heatValue)

        // The completed format is used only when serializationStatus equals "completed" exactly;
        // both formats receive episodeCount.
        holder.setText(
            2131297680,
            if ("completed" == bean.serializationStatus)
                context.getString(2131886295).format(bean.episodeCount)
            else
                context.getString(2131887332).format(bean.episodeCount)
        )
    }
}
