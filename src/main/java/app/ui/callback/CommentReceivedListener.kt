/*
 * Routes the received-comment screen's list events back into its activity, with `type` choosing
 * the behaviour. Refresh and load-more call `loadData`. A child click opens the episode through a
 * `CommentMessageRoute`: when `type` is 2 it reads `secondAdapter`, otherwise `commentAdapter`. An
 * item click opens a reply popup, but only while `newestFirst` is off. Both the popup path and the
 * `commentAdapter` route path first ask the view model to mark unread messages as read.
 */
package app.ui.callback

import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.OnItemChildClickListener as ItemClickListener
import app.adapter.listener.LoadingStateListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener as RefreshListener
import app.comment.CommentMessageRoute
import app.json.parseJson
import popup.PopupOptions
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener as ActivityCallback
import app.util.firstString
import com.google.gson.JsonObject
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.lxj.xpopup.core.BasePopupView

class CommentReceivedListener(
    private val activity: CommentReceivedListActivity,
    private val type: Int
): RefreshListener,LoadingStateListener, ActivityCallback, ItemClickListener {

    override fun onLoadMore() {
        activity.loadData(false)
    }
    override fun onRefresh() {
        // Both branches pass true, so every `type` reloads from the first page.
        when (type) {
            0 -> activity.loadData(true)
            else -> activity.loadData(true)
        }
    }

    override fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // This branch reads `secondAdapter`, does not mark anything read and does not consult
        // `targetExtra`.
        if (type == 2) {
            val item = activity.secondAdapter.data.getOrNull(position) ?: return
            // A blank or missing `seriesVo.seriesId`, after trimming, falls back to the item's own
            // `seriesId`.
            val seriesId = item.seriesVo?.seriesId?.trim().orEmpty().ifBlank { item.seriesId.orEmpty() }
            val commentId = item.commentId.orEmpty()
            val firstCommentId = item.targetId.orEmpty()
            // A `parentId` of "0" becomes an empty root id. For example, parentId "0" gives "" and
            // parentId "57" gives "57".
            val rootCommentId = item.parentId.orEmpty().takeIf { it != "0" }.orEmpty()
            activity.openEpisode(CommentMessageRoute(seriesId, commentId, firstCommentId, rootCommentId))
            return
        }
        // A position outside the list, or a null entry, ends the click without any action.
        val item = activity.commentAdapter.data.getOrNull(position) as MyMessageBean? ?: return
        // Only unread messages (`isRead` 0) that have a non-blank id are sent to `markRead`.
        if (item.isRead == 0 && item.messageId.isNotBlank()) {
            activity.viewModel.markRead(item.messageId)
        }
        // Anything that does not parse to a JSON object counts as no extra data
        val extra = runCatching {
            val element = item.targetExtra.orEmpty().parseJson()
            // Throwing here lets `runCatching` turn a JSON array or primitive into a null `extra`,
            // the same as a parse failure.
            if (element !is JsonObject) throw IllegalStateException("Not a JSON Object: $element")
            element
        }.getOrNull()
        // Each id is taken from the item's own fields first and from `extra` only when every
        // earlier source is blank after trimming.
        val seriesId = item.seriesVo?.seriesId?.trim().orEmpty().ifBlank { extra.firstString("seriesId") }
        val commentId = item.commentId.orEmpty().trim().ifBlank { extra.firstString("commentId") }
        // Fallback order: `episodeId`, then `targetId`, then the `episodeId` key of `extra`.
        val firstCommentId = item.episodeId.orEmpty().trim().ifBlank { item.targetId.orEmpty().trim() }.ifBlank { extra.firstString("episodeId") }
        // Fallback order: `rootCommentId`, then `parentId` unless it is "0", then the first of the
        // `rootCommentId` or `parentId` keys in `extra`. For example, a blank root with parentId
        // "0" goes straight to `extra`.
        val rootCommentId = item.rootCommentId.orEmpty().trim()
            .ifBlank { item.parentId.orEmpty().trim().takeIf { it != "0" }.orEmpty() }
            .ifBlank { extra.firstString("rootCommentId", "parentId") }
        activity.openEpisode(CommentMessageRoute(seriesId, commentId, firstCommentId, rootCommentId))
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // In newest-first mode the `commentAdapter` list is not the one being shown, so item
        // clicks are ignored.
        if (activity.newestFirst) return
        val item = activity.commentAdapter.data.getOrNull(position) as MyMessageBean? ?: return
        if (item.isRead == 0 && item.messageId.isNotBlank()) {
            activity.viewModel.markRead(item.messageId)
        }
        val options = PopupOptions().apply {
            dismissOnBackPressed = true
            dismissOnTouchOutside = true
            autoDismiss = true
            atView = null
            animator = null
            moveUpToKeyboard = true
            callback = null
            requestFocus = true
            darkTheme = false
            clickThrough = false
            autoFocusEditText = true
            shadowBackground = true
        }
        // The reply popup gets the trimmed comment id and the sender's nickname, and its trailing
        // callback does nothing.
        val popup: BasePopupView = CommentReplyPopup(
            activity,
            item.commentId.orEmpty().trim(),
            item.fromNickname.orEmpty()
        ) {}
        popup.a_3 = options
        popup.t()
    }

}
