/*
 * Centered notice popup with a fixed title and the PopupBean content rendered as HTML. Its confirm
 * button is wired to onConfirm, and q() runs dismissCallback before the base q().
 */
package com.talvatro.tianju.ui.popup

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import android.text.Html as HtmlParser
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PopupBean
import com.lxj.xpopup.core.CenterPopupView

class NoticeTextPopup(
    private val activity: AppCompatActivity,
    private val popup: PopupBean,
    val onConfirm: () -> Unit
) : CenterPopupView(activity) {
    var dismissCallback: (() -> Unit)? = null

    override fun p() {
        findViewById<TextView>(R.id.titleView).also { textView ->
            textView.text = activity.getString(R.string.system_notice)
        }
        findViewById<TextView>(R.id.messageView).also { textView ->
            val htmlContent = popup.content
            // Blank content shows nothing. If parsing throws, the raw markup is shown instead, so
            // the popup still opens.
            val content: CharSequence = if (htmlContent.isBlank()) {
                ""
            } else {
                try {
                    HtmlParser.fromHtml(htmlContent, 63)
                } catch (e: Exception) {
                    htmlContent
                }
            }
            textView.text = content
            // Makes links inside the parsed HTML respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<SuperTextView>(R.id.confirmButton).setOnClickListener {
            // The popup does not close itself here; onConfirm decides whether it closes.
            onConfirm()
        }
    }
    override fun q() {
        dismissCallback?.invoke()
        super.q()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.notice_text_popup
    }
}
