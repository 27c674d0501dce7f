/*
 * On every layout pass of the decor view, clears the CommentPanel's rootCommentId and resets its
 * input hint when the visible frame nearly reaches the root's bottom.
 */
package app.comment2

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.talvatro.tianju.R

class DecorLayoutListener(
    private val decor: View,
    private val owner: CommentPanel,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val r = Rect()
        decor.getWindowVisibleDisplayFrame(r)
        // With a 2000 px root the cutoff is 300 px, so a bottom of 1900 resets.
        val screenHeight = decor.rootView.height
        // 可见区域底部与根视图高度差很小时视为软键盘已收起，恢复默认输入提示
        if (screenHeight - r.bottom < screenHeight * 0.15) {
            owner.rootCommentId = ""
            owner.inputField.hint = owner.activity.getString(R.string.publish_comment)
        }
    }
}
