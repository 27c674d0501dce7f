package app.profile

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity

/**
 * The user centre's ([SeriesFragment]) clicks by [kind]: 0 following, 1 fans, 2 likes received,
 * 3 retry of the services list, 4 messages, 5 settings, 6 edit profile, 7 coins, 8 points,
 * 9 sign-in gifts, 10 the creator entry, 11 the user's own page, 12 contact us.
 */
class SeriesClickListener(private val fragment: SeriesFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        val target: Class<*> = when (kind) {
            0, 1 -> {
                // The fans list opens on its following (0) or fans (1) tab.
                context.startActivity(Intent(context, FansListActivity::class.java).putExtra("fans_list_initial_tab", kind))
                return
            }
            2 -> LikeReceivedListActivity::class.java
            3 -> {
                fragment.loadData(false)
                return
            }
            4 -> SystemNotificationListActivity::class.java
            5 -> MySettingsActivity::class.java
            6 -> EditProfileActivity::class.java
            7 -> CoinRechargeActivity::class.java
            8 -> {
                val points = fragment.binding.couponText.text.toString().toLongOrNull() ?: 0L
                context.startActivity(Intent(context, PointsFlowDetailActivity::class.java).putExtra("extra_points_balance", points))
                return
            }
            9 -> SignInGiftActivity::class.java
            10 -> {
                // Creators (pageSize holds isCreator) go to their centre; an application on file
                // shows its status (scrollPosition holds its audit status, source the remark).
                val status = fragment.scrollPosition
                val intent = when {
                    fragment.pageSize == 1 -> Intent(context, CreatorCenterActivity::class.java)
                    status != null -> Intent(context, CreatorApplyStatusActivity::class.java)
                        .putExtra("audit_status", status)
                        .putExtra("reject_reason", fragment.source)
                    else -> Intent(context, CreatorApplyActivity::class.java)
                }
                context.startActivity(intent)
                return
            }
            11 -> {
                context.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("user_id", fragment.keyword))
                return
            }
            else -> ContactUsActivity::class.java
        }
        context.startActivity(Intent(context, target))
    }
}
