/*
 * Binds message rows that show the sender's name and avatar, a type label derived from the linked
 * series, a relative time and the series cover. All series data is read through the nullable
 * seriesVo, so each of these fields has its own fallback when the series is absent. The class also
 * implements ExpandableModule alongside the paged base adapter.
 */
package app.adapter

import android.widget.ImageView
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.MyMessageBean
import java.util.Locale

class MyMessageAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : PagedAdapter<Any>(layoutResId, data), ExpandableModule {
    override fun convert(
        holder: BaseViewHolder,
        item: Any
    ) {
        val messageBean = item as MyMessageBean
        holder.setText(R.id.tvUsername, messageBean.fromNickname)

        val context = holder.itemView.context
        // The type is trimmed and lowercased before matching, so " Manju " still maps to the manju
        // label. Any other value, or a missing series, falls back to the short-video label.
        val isDrama = when (messageBean.seriesVo?.type?.trim()?.lowercase(Locale.getDefault())) {
            "manju" -> context.getString(R.string.message_type_manju)
            "broadcast_drama" -> context.getString(R.string.message_type_broadcast_drama)
            else -> context.getString(R.string.message_type_short_video)
        }
        holder.setText(R.id.tvMessageType, isDrama)
        holder.setText(R.id.tv_time, AppUtils.formatRelativeTime(context, messageBean.createTime))

        // 用户头像
        val avatarView = holder.getView<ImageView>(R.id.iv_pic)
        ImageLoader.loadDefaultCover(
            this.context,
            avatarView,
            messageBean.fromAvatar
        )

        // 封面
        val coverImg = messageBean.seriesVo?.coverUrl

        val coverView = holder.getView<ImageView>(R.id.iv_cover)
        // The content description uses the trimmed series title, or the untitled string when the
        // title is null or blank.
        coverView.contentDescription = messageBean.seriesVo?.title?.trim().orEmpty()
            .ifBlank { this.context.getString(R.string.message_series_untitled) }
        // The cover loader is given the series id and type as well as the URL, with 8 dp corners
        // and a placeholder id of 0.
        ImageLoader.loadVideoCover(
            this.context,
            coverView,
            seriesId = messageBean.seriesVo?.seriesId,
            imageUrl = coverImg,
            seriesType = messageBean.seriesVo?.type,
            cornerRadiusDp = 8,
            placeholderResId = 0
        )
    }
}
