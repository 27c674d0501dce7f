/*
 * Binds a user's sent comment: nickname, avatar, a summary view of content and relative time
 * marked as reply or not, and the cover of the commented series with an accessibility description.
 * Series fields come from the nested series object when present, falling back to the flat fields
 * on the item.
 */
package app.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SentCommentBean
import com.talvatro.tianju.ui.view.SentCommentSummaryView
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.PayloadConverter
import app.util4.AppUtils
import app.util4.ImageLoader

class SentCommentProvider(
    layoutResId: Int,
    data: MutableList<SentCommentBean>?
) : PagedAdapter<SentCommentBean>(
    layoutResId,
    data
), PayloadConverter {
    override fun convert(holder: BaseViewHolder, item: SentCommentBean) {
        holder.setText(R.id.item_comment_nickname_tv, item.nickname)
        val parentId = item.parentId.orEmpty()
        // A blank parent id or "0" both mean a top-level comment; anything else marks a reply.
        val isReply = parentId.isNotBlank() && parentId != "0"
        holder.getView<SentCommentSummaryView>(R.id.item_comment_desc_tv).bindComment(
            content = item.content.orEmpty(),
            formattedTime = AppUtils.formatRelativeTime(context, item.createTime),
            isReply = isReply
        )
        ImageLoader.loadAvatar(
            context = context,
            imageView = holder.getView(R.id.item_comment_icon_iv),
            avatarUrl = item.avatar
        )
        // The description falls back from the trimmed nested title to the series name to a generic
        // string, each step skipping blanks; the labelled context is the adapter's, not the
        // view's.
        val seriesCover = holder.getView<ImageView>(R.id.item_all_comment_icon_iv).apply {
            contentDescription = item.seriesVo?.title?.trim()
                .orEmpty()
                .ifBlank {
                    item.seriesName.orEmpty().ifBlank {
                        this@SentCommentProvider.context.getString(R.string.accessibility_video_cover)
                    }
                }
        }
        // The id prefers the nested series id, while url and type come only from the nested object
        // and may be null.
        ImageLoader.loadVideoCover(
            context = context,
            imageView = seriesCover,
            seriesId = item.seriesVo?.seriesId ?: item.seriesId,
            imageUrl = item.seriesVo?.coverUrl,
            seriesType = item.seriesVo?.type,
            cornerRadiusDp = 8
        )
    }

}
