package com.talvatro.tianju.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.anim.RunnableTask

/**
 * Reply input that starts with a fixed "Reply @name: " prefix. The user types after the prefix;
 * deleting into the prefix removes the whole prefix and tells the owner (which closes the reply).
 */
class CommentReplyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    private var replyPrefix: String = ""
    private var onReplyPrefixRemoved: (() -> Unit)? = null
    private var removing = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // An edit that cut into the prefix drops the rest of it on the next frame.
                if (!removing && replyPrefix.isNotEmpty() && !(s?.startsWith(replyPrefix) ?: false)) {
                    removing = true
                    post(RunnableTask(this@CommentReplyEditText, 0))
                }
            }
        })
    }

    /** Shows [prefix] in front of the draft and puts the cursor after it. */
    fun setReplyPrefix(prefix: String) {
        replyPrefix = prefix
        setText(prefix)
        setSelection(prefix.length)
    }

    fun setOnReplyPrefixRemoved(listener: () -> Unit) {
        onReplyPrefixRemoved = listener
    }

    /** The draft without the prefix. */
    fun getReplyBody(): String {
        val text = text?.toString().orEmpty()
        return if (replyPrefix.isNotEmpty() && text.startsWith(replyPrefix)) text.substring(replyPrefix.length) else text
    }

    /** Clears what is left of the prefix, keeps what the user typed after it, and calls the listener. */
    fun removeReplyPrefix() {
        val text = text?.toString().orEmpty()
        val prefix = replyPrefix
        replyPrefix = ""
        val keep = prefix.commonPrefixWith(text).length
        val rest = text.substring(keep)
        val cut = (keep..prefix.length).first { rest.startsWith(prefix.substring(it)) }
        setText(rest.substring(prefix.length - cut))
        setSelection(length())
        removing = false
        onReplyPrefixRemoved?.invoke()
    }
}
