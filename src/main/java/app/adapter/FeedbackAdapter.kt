/*
 * Binds a feedback conversation as chat-style rows built from FeedbackConversationItem values.
 * Each row has a header naming the sender and message type, the text, a time and a horizontal
 * strip of attachment images. A message counts as the user's own when it is the initial report or
 * its userId matches currentUserId, and that decides the header colour and the balloon icon.
 * Attachment taps go to AttachmentClickListener, built with this adapter and the strip.
 */
package app.adapter

import com.talvatro.tianju.R
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.PagedAdapter
import app.ui.callback.FeedbackImageClickHandler
import app.util4.AppUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeedbackAdapter(
    private val currentUserId: String,
    val onImageClick: FeedbackImageClickHandler
) : PagedAdapter<Any>(R.layout.feedback_item, null) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val model = item as FeedbackConversationItem
        val context = holder.itemView.context
        // userId is a Long compared as text, so currentUserId must be its plain decimal form; for
        // example, 1024 matches "1024".
        val isMine = model.isInitial || model.userId.toString() == currentUserId
        val senderLabel = if (isMine) {
            context.getString(R.string.feedback_sender_me)
        } else {
            context.getString(R.string.feedback_sender_staff)
        }
        val typeLabel = if (model.isInitial) {
            context.getString(R.string.feedback_type_initial)
        } else {
            context.getString(R.string.feedback_type_reply)
        }
        val header = SpannableString("$senderLabel $typeLabel")
        // Only staff messages colour the sender label, and the span covers just senderLabel.length
        // characters, before the space.
        if (!isMine) {
            header.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_3f2cdd)),
                0,
                senderLabel.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val feedbackHeader = holder.getView<TextView>(R.id.feedback_header)
        feedbackHeader.text = header
        feedbackHeader.typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL)

        holder.setText(R.id.content, model.content)
        // A blank createTime shows the app_never_played text instead of going to formatShortTime.
        holder.setText(
            R.id.tv_time,
            if (model.createTime.isBlank()) context.getString(R.string.app_never_played)
            else AppUtils.formatShortTime(model.createTime)
        )

        holder.getView<ImageView>(R.id.chat_left).setImageResource(
            if (isMine) R.drawable.ic_balloon_white else R.drawable.ic_balloon_yellow
        )

        val attachments = holder.getView<RecyclerView>(R.id.img_rv)
        val validUrls = model.attachUrl.orEmpty().filter { it.isNotBlank() }
        if (validUrls.isEmpty()) {
            attachments.isVisible = false
        } else {
            attachments.isVisible = true
            if (attachments.layoutManager == null) {
                attachments.layoutManager = LinearLayoutManager(
                    attachments.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            }
            // The nested strip's layout manager and adapter are created once per RecyclerView and
            // reused on rebind. Only the URL list, with blank URLs dropped, and the click listener
            // are replaced.
            val imageAdapter = attachments.adapter as? ImageStripAdapter
                ?: ImageStripAdapter(40).also { attachments.adapter = it }
            imageAdapter.setList(validUrls)
            imageAdapter.setOnItemClickListener(AttachmentClickListener(this, attachments, imageAdapter))
        }

        // The separator is hidden only under the last row.
        val separator = holder.getView<View>(R.id.separate_view)
        separator.visibility =
            if (holder.bindingAdapterPosition == data.lastIndex) View.INVISIBLE else View.VISIBLE
    }
}
