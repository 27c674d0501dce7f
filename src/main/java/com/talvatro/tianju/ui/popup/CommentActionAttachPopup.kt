/*
 * Shows a popup attached to an anchor view whose rows are built at creation from the actions
 * labels, one TextView per label in array order, each click reporting that label's index through
 * onActionClick.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.talvatro.tianju.R
import com.lxj.xpopup.core.AttachPopupView

/** 评论操作的 attach 弹窗，按 actions 动态生成条目，点击时回调条目位置。 */
class CommentActionAttachPopup(
    context: Context,
    private val actions: Array<String>,
    private val onActionClick: (position: Int) -> Unit,
) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.fifty_two_feet_refer_items_attach_dialog

    /**
     * Converts 80 dp to pixels and rounds by adding 0.5 before truncating; at density 2.75, 80 ×
     * 2.75 = 220, plus 0.5 is 220.5, which truncates to 220.
     */
    override fun getPopupWidth(): Int = (80f * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onCreate() {
        val container = findViewById<LinearLayout>(R.id.linear_layout)
        val inflater = LayoutInflater.from(context)
        actions.forEachIndexed { index, label ->
            val tv = inflater.inflate(R.layout.fifty_two_moon_format_dow, container, false) as TextView
            tv.text = label
            tv.setOnClickListener { onActionClick(index) }
            container.addView(tv)
        }
    }
}
