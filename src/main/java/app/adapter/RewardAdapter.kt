/*
 * Binds one of three row kinds, chosen by the viewType passed at construction rather than per
 * item: received-gift records, liked series, or point-spending records. Every item in the list
 * must be the bean type for that viewType, since convert casts without checking. The gift and
 * spending kinds share the icon, series title and time fields. They differ in the description, the
 * amount sign and the settlement pill.
 */
package app.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.format.CountFormatter
import app.loadmore.adapter.ExpandableModule
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import kotlin.math.abs

class RewardAdapter(
    layoutResId: Int,
    data: MutableList<Any>?,
    private val viewType: Int
) : PagedAdapter<Any>(layoutResId, data),
    ExpandableModule {
    override fun convert(
        holder: BaseViewHolder,
        item: Any
    ) {
        when (viewType) {
            0 -> {
                val record = item as SeriesReceivedRewardBean
                val context = holder.itemView.context
                ImageLoader.loadCoverWithPlaceholder(
                    context,
                    holder.getView(R.id.iv_reward_icon),
                    record.giftIcon,
                    0
                )
                holder.setText(R.id.tv_series_title, record.seriesTitle.orEmpty())
                // The description string is filled with the sender's nickname and the gift name,
                // each empty when null.
                holder.setText(R.id.tv_reward_desc, context.getString(R.string.main_my_gift_sent_desc, record.userNickname.orEmpty(), record.giftName.orEmpty()))
                holder.setText(R.id.tv_time, AppUtils.formatIsoTime(context, record.createTime.orEmpty()))
                holder.setText(R.id.tv_amount, "+${record.totalPoints}")

                // Only a settleStatus of 1 counts as settled; 0 or any other code shows the
                // warning pill with dark text.
                val isSettled = record.settleStatus == 1
                holder.getView<TextView>(R.id.tv_status).apply {
                    setText(if (isSettled) R.string.main_my_points_settled else R.string.main_my_points_unsettled)
                    setBackgroundResource(
                        if (isSettled) R.drawable.bg_status_pill_success
                        else R.drawable.bg_status_pill_warning
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (isSettled) R.color.tv_3_FFFFFF else R.color.tv_3_1F2125
                        )
                    )
                }
            }

            1 -> {
                val series = item as SeriesLikeBean
                val context = holder.itemView.context
                // The liked-series cover is loaded with its series id and type, using 8 dp corners
                // and no placeholder resource.
                ImageLoader.loadVideoCover(
                    context,
                    holder.getView<ImageView>(R.id.iv_liked_cover),
                    seriesId = series.seriesId,
                    imageUrl = series.coverUrl,
                    seriesType = series.type,
                    cornerRadiusDp = 8,
                    placeholderResId = 0
                )
                holder.setText(R.id.tv_pic_list_title, series.title.orEmpty())
                holder.setText(
                    R.id.tv_like_count,
                    CountFormatter.formatCompactCount(context, series.likeCount.coerceAtLeast(0))
                )
                // An episode number above 0 takes priority and is formatted into a string.
                // Otherwise a non-null episode title is used even if it is blank, and with neither
                // the text is empty.
                val episodeText = when {
                    series.episodeNumber > 0 -> context.getString(R.string.main_my_episode_number, series.episodeNumber)
                    series.episodeTitle != null -> series.episodeTitle
                    else -> ""
                }
                holder.setText(R.id.tv_episode_title, episodeText)
            }

            else -> {
                // Any viewType other than 0 or 1 is treated as a spending record. It shows the
                // absolute points with a minus, so 30 and -30 both read "-30", and it sets no
                // status pill.
                val record = item as SeriesReceivedRewardBean
                val context = holder.itemView.context
                ImageLoader.loadCoverWithPlaceholder(
                    context,
                    holder.getView(R.id.iv_reward_icon),
                    record.giftIcon,
                    0
                )
                holder.setText(R.id.tv_series_title, record.seriesTitle.orEmpty())
                holder.setText(R.id.tv_gift_name, record.giftName.orEmpty())
                holder.setText(R.id.tv_time, AppUtils.formatIsoTime(context, record.createTime.orEmpty()))
                holder.setText(R.id.tv_amount, "-${abs(record.totalPoints.toLong())}")
            }
        }
    }
}
