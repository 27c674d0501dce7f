package app.profile

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.request.FetchAllSuspend
import app.request.ViewModelCallbacks

/**
 * 消息中心顶部入口的点击处理，按 msgType 分派
 */
class CountClickListener(
    private val owner: MessageCenterFragment,
    private val msgType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (msgType) {
            0 -> {
                owner.refresh()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val viewModel = owner.getViewModel()
                com.bumptech.glide.c_2.H(
                    viewModel,
                    FetchAllSuspend(),
                    ViewModelCallbacks(viewModel, 1),
                    ViewModelCallbacks(viewModel, 2)
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                owner.getViewModel().loadMessagePage(4)
                val intent = android.content.Intent(owner.requireContext(), FansListActivity::class.java)
                intent.putExtra("fans_list_initial_tab", 1)
                owner.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                owner.getViewModel().loadMessagePage(3)
                owner.startActivity(
                    android.content.Intent(
                        owner.requireContext(),
                        LikeReceivedListActivity::class.java
                    )
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                owner.getViewModel().loadMessagePage(2)
                val intent = android.content.Intent(
                    owner.requireContext(),
                    CommentReceivedListActivity::class.java
                )
                owner.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
