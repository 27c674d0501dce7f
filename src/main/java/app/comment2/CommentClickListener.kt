/*
 * Handles panel clicks: kind 0 collapses an expanded panel, other kinds send the typed text, and
 * every click is reported to the analytics tracker afterwards.
 */
package app.comment2

import android.view.View
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/** 评论面板点击监听：0 收起面板，其余为发送评论或回复。 */
class CommentClickListener(private val kind: Int, private val host: CommentPanel) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> host.collapseIfExpanded()
            else -> {
                val content = host.inputField.text.toString()
                // Empty text sends nothing, and the login check runs only for non-empty text.
                if (content.isNotEmpty() && host.ensureLoggedIn()) {
                    // An empty rootCommentId means no reply target, so the text is published on
                    // the episode.
                    if (host.rootCommentId.isEmpty()) {
                        host.viewModel.publishComment(PublishCommentParam(content, host.episodeId))
                    } else {
                        host.viewModel.replyComment(ReplyCommentParam(content, host.rootCommentId))
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
