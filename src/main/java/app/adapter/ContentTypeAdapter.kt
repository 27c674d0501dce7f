/*
 * Binds one of four row kinds, and the kind is fixed for the whole adapter by viewType rather than
 * chosen per item. Every item in the list must therefore be of the class that viewType expects, or
 * the cast in convert throws. Kind 0 draws a selectable filter option, 1 a series card, 2 a tag
 * name, and any other value a sign-in calendar day cell whose rounded background is built in code.
 */
package app.adapter

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.comment.RecentPlayHelper
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SignInDayBean
import com.talvatro.tianju.network.bean.Tag

class ContentTypeAdapter(layoutResId: Int, data: List<Any>?, val viewType: Int) :
    PagedAdapter<Any>(layoutResId, data) {
    /**
     * Each branch casts item without a check. Rows are recycled, so every branch sets all the view
     * state it touches in each of its cases.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        when (viewType) {
            0 -> {
                val filterOption = item as FilterOptionBean
                holder.setText(R.id.tv_option_name, filterOption.label)
                val tvOptionName = holder.getView<TextView>(R.id.tv_option_name)
                // The selected and unselected cases both set text color, weight and the line view,
                // so a recycled row never keeps the previous option's look.
                if (filterOption.selected) {
                    holder.setTextColor(R.id.tv_option_name, ContextCompat.getColor(context, R.color.color_FFFF5C))
                    tvOptionName.setTypeface(null, Typeface.BOLD)
                    holder.setVisible(R.id.v_option_line, true)
                } else {
                    holder.setTextColor(R.id.tv_option_name, ContextCompat.getColor(context, R.color.color_FFF5F5F5))
                    tvOptionName.setTypeface(null, Typeface.NORMAL)
                    holder.setVisible(R.id.v_option_line, false)
                }
            }
            1 -> {
                val itemX = item as SeriesListBean
                ImageLoader.loadVideoCover(
                    context = context,
                    imageView = holder.getView(R.id.iv_binge),
                    seriesId = itemX.seriesId, imageUrl = itemX.coverUrl, seriesType = itemX.type,
                    8, 0
                )
                holder.setText(R.id.tv_title, itemX.title)
                RecentPlayHelper.setStatusBadge(holder, itemX.isUnique, itemX.billingMode)
                // A serializationStatus of exactly "completed" picks the finished-count text, and
                // any other value, null included, picks the ongoing text. Both are formatted with
                // episodeCount.
                holder.setText(
                    R.id.tv_update,
                    if ("completed" == itemX.serializationStatus) context.getString(
                        R.string.recently_played_episodes,
                        itemX.episodeCount
                    )
                    else context.getString(R.string.recently_played_episodes_ongoing, itemX.episodeCount)
                )
            }
            2 -> {
                val seriesVoX = item as Tag
                holder.setText(R.id.tv_option_name, seriesVoX.name ?: "")
            }
            else -> {
                // Sign-in calendar day cell.
                val day = item as SignInDayBean
                context.run {
                    // coerceAtLeast(1) keeps the label at 1 or more, so a day of 0 or below shows
                    // as 1.
                    holder.setText(R.id.tv_day, getString(R.string.calendar_day_format, day.day.coerceAtLeast(1)))
                    holder.setText(R.id.tv_points, getString(R.string.sign_in_points_text, day.points))
                    val cell = holder.getView<View>(R.id.fl_day)
                    // Density turns dp into pixels. At density 2.0 the corner radius is 24 px and
                    // the stroke 2 px; at 0.75 the stroke would truncate to 0, so coerceAtLeast(1)
                    // keeps it at 1 px.
                    val density = resources.displayMetrics.density
                    val cellRadius = 12f * density
                    cell.background = android.graphics.drawable.GradientDrawable().apply {
                        cornerRadius = cellRadius
                        setColor(if (day.signed) 0xFFFFF6EB.toInt() else 0xFFFDF4EA.toInt())
                        setStroke(density.toInt().coerceAtLeast(1),
                            if (day.signed) 0xFFF5E3CB.toInt() else 0xFFFFCF8B.toInt())
                    }
                    // Signed days are faded to half opacity on top of their signed fill and
                    // stroke, while the coin icon is dimmed the same way for every day.
                    cell.alpha = if (day.signed) 0.5f else 1.0f
                    holder.getView<ImageView>(R.id.iv_coin).alpha = 0.7f
                }
            }
        }
    }
}
