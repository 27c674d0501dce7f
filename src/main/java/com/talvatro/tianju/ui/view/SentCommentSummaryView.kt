package com.talvatro.tianju.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvatro.tianju.R

/**
 * One line of the user's sent comments: the comment's text (marked as a reply when it answers
 * another comment) and, after it, when it was sent in a muted colour.
 */
class SentCommentSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun bindComment(content: String, formattedTime: String, isReply: Boolean) {
        val text = SpannableStringBuilder()
        if (isReply) text.append(context.getString(R.string.sent_comment_reply_prefix))
        text.append(content)
        if (formattedTime.isNotBlank()) {
            text.append("  ")
            val start = text.length
            text.append(formattedTime)
            text.setSpan(ForegroundColorSpan(0xFF999999.toInt()), start, text.length, 33)
        }
        setText(text)
    }
}
