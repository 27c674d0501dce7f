package app.comment

import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentActionType

/** Opens the action sheet (reply, copy, pin, delete) of one comment. */
object CommentPopupHelper {

    /**
     * Shows [CommentActionBottomPopup] for [comment] over [activity]. [creatorUserId] is the
     * series creator's id, which decides whether pinning is offered; [onPinChanged] hears the
     * target id and the new pinned flag after a pin or unpin.
     */
    @JvmStatic
    fun showActions(
        activity: AppCompatActivity,
        comment: CommentListBean,
        creatorUserId: String,
        onAction: ((CommentActionType) -> Unit)?,
        onPinChanged: (Any?, Any?) -> Any?
    ) {
        val popup = CommentActionBottomPopup(activity, comment, creatorUserId, onAction) { targetId, pinned ->
            onPinChanged(targetId, pinned)
        }
        XPopup.Builder(activity).asCustom(popup).show()
    }
}
