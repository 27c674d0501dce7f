/*
 * Bridges list events to the panel: a refresh loads the next page, and a long press hides the
 * keyboard and opens the comment action popup.
 */
package app.comment2

import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.ItemLongClickListener
import app.loading.RefreshListener
import app.util1.KeyboardUtils
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup

/** 评论列表项监听器：onRefresh / onItemLongClick。 */
class CommentItemListener(private val host: CommentPanel) : RefreshListener, ItemLongClickListener {
    override fun onRefresh() {
        host.loadNextPage()
    }

    override fun onItemLongClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // An out-of-range position yields null and returns without hiding the keyboard or opening
        // a popup.
        val comment = host.presenter.items.getOrNull(position) as CommentListBean? ?: return
        host.inputField.apply {
            clearFocus()
            KeyboardUtils.hideKeyboard(this)
        }
        app.comment.CommentPopupHelper.showActions(
            host.activity,
            comment,
            host.presenter.creatorUserId,
            host.onCommentSelected,
            CommentActionCallback(host, 2),
        )
    }
}
