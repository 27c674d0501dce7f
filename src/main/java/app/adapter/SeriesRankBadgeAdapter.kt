/*
 * Binds series rows with a billing badge, title, subtitle, serialization status, heat and a rank
 * marker. The marker comes from the row's absolute adapter position, so the order of the list is
 * the ranking. The top three ranks get fixed-size images, and every later row shows its number as
 * text.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.updateLayoutParams
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesListBean
import app.adapter.base.PagedAdapter
import app.util4.ImageLoader
import app.comment.BillingType
import app.comment.RecentPlayHelper

class SeriesRankBadgeAdapter : PagedAdapter<Any>(R.layout.item_series_rank_badge, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val s = item as SeriesListBean
        ImageLoader.loadVideoCover(context, holder.getView(R.id.iv_cover), s.seriesId, s.coverUrl, s.type, 8, 0)
        //角标
        val type = if (s.isUnique == 1) BillingType.UNIQUE else if (s.billingMode == 0) BillingType.FREE else BillingType.NONE
        val tvBadge = holder.getView<TextView>(R.id.tv_badge)
        when (type) {
            BillingType.UNIQUE -> {
                tvBadge.visibility = View.VISIBLE
                tvBadge.setText(R.string.label_unique)
                tvBadge.setBackgroundResource(R.drawable.bg_badge_unique)
            }

            BillingType.FREE -> {
                tvBadge.visibility = View.VISIBLE
                tvBadge.setText(R.string.label_free)
                tvBadge.setBackgroundResource(R.drawable.bg_badge_free)
            }

            BillingType.NONE -> tvBadge.visibility = View.GONE
        }
        holder.setText(R.id.tv_title, s.title)
        holder.setText(R.id.tv_subtitle, s.description ?: "")
        //更新至
        val subtitle = if ("completed" == s.serializationStatus) {
            String.format(context.getString(R.string.status_episodes_total), s.episodeCount)
        } else {
            String.format(context.getString(R.string.ranking_status_updated), s.episodeCount)
        }
        holder.setText(R.id.tv_serial_status, subtitle)

        // 热度栏
        RecentPlayHelper.setHeatHolder(holder, s.heatValue)

        // 排行数字
        val rank = holder.absoluteAdapterPosition + 1
        val ivNumBg = holder.getView<ImageView>(R.id.iv_rank_badge)
        val tvRank = holder.getView<TextView>(R.id.tv_rank_num)
        val rankNumWidth = context.resources.getDimensionPixelSize(R.dimen.x48)
        val rankNumHeight = context.resources.getDimensionPixelSize(R.dimen.x43)
        // Each top-three branch sizes the image from the x48 and x43 dimensions and hides the
        // number text. Later ranks hide the image and show the number, so position 4 shows "5".
        // Because row views are recycled, every branch sets the visibility of both views.
        when (rank) {
            1 -> {
                ivNumBg.updateLayoutParams {
                    width = rankNumWidth
                    height = rankNumHeight
                }
                ivNumBg.visibility = View.VISIBLE
                tvRank.visibility = View.GONE
                ivNumBg.setImageResource(R.drawable.ic_rank_top_1)
            }

            2 -> {
                ivNumBg.updateLayoutParams {
                    width = rankNumWidth
                    height = rankNumHeight
                }
                ivNumBg.visibility = View.VISIBLE
                tvRank.visibility = View.GONE
                ivNumBg.setImageResource(R.drawable.ic_rank_top_2)
            }

            3 -> {
                ivNumBg.updateLayoutParams {
                    width = rankNumWidth
                    height = rankNumHeight
                }
                ivNumBg.visibility = View.VISIBLE
                tvRank.visibility = View.GONE
                ivNumBg.setImageResource(R.drawable.ic_rank_top_3)
            }

            else -> {
                ivNumBg.visibility = View.GONE
                tvRank.visibility = View.VISIBLE
                tvRank.text = rank.toString()
            }
        }
    }
}
