package app.profile

import android.content.Intent
import android.view.View
import app.adapter.base.PagedAdapter
import app.adapter.listener.LoadingStateListener
import app.widget.ActivityCallback
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息中心列表的下拉刷新与条目点击处理
 */
class NotificationItemListener(
    private val owner: MessageCenterFragment
) : ActivityCallback, LoadingStateListener {

    override fun onRefresh() {
        owner.refresh()
    }

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        if (position < 0 || position >= owner.getMessageAdapter().data.size) return

        val item = owner.getMessageAdapter().data[position] as MessageTypeUnreadCountBean
        val intent: Intent = when {
            item.messageType == 1 -> {
                if (item.unReadCount > 0) owner.getViewModel().loadMessagePage(1)
                Intent(owner.requireContext(), SystemNotificationListActivity::class.java)
            }
            item.messageType == 7 -> {
                if (item.unReadCount > 0) owner.getViewModel().loadMessagePage(7)
                Intent(owner.requireContext(), CreatorNotificationListActivity::class.java)
            }
            item.messageType == 6 -> {
                if (item.unReadCount > 0) owner.getViewModel().loadMessagePage(6)
                if (item.targetExtra == null) {
                    Intent(owner.requireContext(), FeedbackMyListActivity::class.java)
                } else {
                    val json = try { JSONObject(item.targetExtra) } catch (e: JSONException) { null }
                    if (json == null) {
                        Intent(owner.requireContext(), FeedbackMyListActivity::class.java)
                    } else {
                        val feedbackId = json.optString("feedbackId")
                        Intent(owner.requireContext(), FeedbackDetailActivity::class.java)
                            .putExtra("feedback_id", feedbackId)
                    }
                }
            }
            item.messageType == 8 -> {
                if (item.unReadCount > 0) owner.getViewModel().loadMessagePage(8)
                val ctx = owner.requireContext()
                ctx.startActivity(
                    Intent(ctx, CustomServiceWebActivity::class.java)
                        .putExtra("config_key", "kf_url")
                )
                return
            }
            else -> {
                if (item.unReadCount > 0) owner.getViewModel().loadMessagePage(item.messageType)
                return
            }
        }
        owner.startActivity(intent)
    }
}
