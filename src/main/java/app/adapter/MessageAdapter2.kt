/*
 * Renders a message row: the sender's nickname, a pink header picked from the series type followed
 * by the message content in black, the relative time, the sender's avatar and the series cover.
 * The red dot is shown on every bound row.
 */
package app.adapter

import com.talvatro.tianju.R
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import app.loadmore.adapter.ExpandableModule
import app.util4.AppUtils
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.MyMessageBean
import java.util.Locale
import kotlin.text.trim

class MessageAdapter2(layoutId: Int, data: MutableList<Any?>?)
    : PagedAdapter<Any>(layoutId, data), ExpandableModule {

    override fun convert(holder: BaseViewHolder, item: Any) {
        val dataBean = item as MyMessageBean

        holder.setVisible(R.id.red_view, true)
        // 渲染主标题 - 发送者昵称
        holder.setText(R.id.tvName, dataBean.fromNickname)

        // 渲染副标题 - 根据 type
        val context = holder.itemView.context
        // The type is trimmed and lower-cased, so "Manju " still matches. A null or unrecognised
        // type falls through to the book wording.
        val which = when (dataBean.seriesVo?.type?.trim()?.lowercase(Locale.getDefault())) {
            "manju" -> R.string.comment_like_manju
            "broadcast_drama" -> R.string.comment_like_radio
            else -> R.string.comment_like_book
        }
        val header = context.getString(which)
        // 组合标题+正文
        val fullContent = "$header${dataBean.content}"

        // 创建 SpannableString
        val spannable = SpannableString(fullContent)

        // 定义颜色
        val blackColor = ContextCompat.getColor(context, R.color.text_color_black)
        val pinkColor = ContextCompat.getColor(context, R.color.text_color_pink15)

        // 设置标题部分为粉色
        spannable.setSpan(
            ForegroundColorSpan(pinkColor),
            0,  // 起始位置
            header.length,  // 结束位置（标题长度）
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  // 精确匹配，不包含后续新插入的字符
        )

        // 设置正文部分为黑色
        spannable.setSpan(
            ForegroundColorSpan(blackColor),
            header.length,  // 起始位置（标题长度）
            fullContent.length,  // 结束位置（全部文本长度）
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置 TextView 的文本
        holder.getView<TextView>(R.id.tvDesc).text = spannable

        holder.setText(R.id.tvTime, AppUtils.formatRelativeTime(holder.itemView.context, dataBean.createTime))
        // 加载头像
        ImageLoader
            .loadDefaultCover(context,
                holder.getView(R.id.ivAuth),dataBean.fromAvatar,
                )

        // 加载封面
        val cover = dataBean.seriesVo?.coverUrl

        // 获取封面 ImageView
        val imageView = holder.getView<ImageView>(R.id.ivIcon)
        // Without a usable series title, the cover is described with the default listen title.
        imageView.contentDescription = dataBean.seriesVo?.title?.trim().orEmpty().ifBlank { context.getString(R.string.home_listen_default_title) }
        ImageLoader
            .loadVideoCover(context, imageView,
                dataBean.seriesVo?.seriesId,cover,dataBean.seriesVo?.type, 8, 0)
    }
}
