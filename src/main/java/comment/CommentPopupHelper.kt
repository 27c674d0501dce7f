package comment

import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentActionType

/** Opens the comment popups of the comment lists. */
object CommentPopupHelper {
    /** The actions sheet (reply, copy, and pin for the series' creator) of [comment]. */
    @JvmStatic
    fun showActionPopup(
        activity: AppCompatActivity,
        comment: CommentListBean,
        creatorUserId: String,
        onAction: ((CommentActionType) -> Unit)?,
        onPinChanged: (String?, Int) -> Unit,
    ) {
        XPopup.Builder(activity)
            .asCustom(CommentActionBottomPopup(activity, comment, creatorUserId, onAction, onPinChanged))
            .show()
    }
}
