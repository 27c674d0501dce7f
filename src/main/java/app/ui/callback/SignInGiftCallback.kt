/*
 * Applies sign-in results to SignInGiftActivity, with kind choosing the payload: 0 is a
 * DoSignInBean, 1 is a SignInInfoBean, 2 is a task list, and any other kind is a single
 * SignInTaskBean. Kind 0 shows a toast for earned points and tracks SignInSuccess through
 * SignInDaysTracker. Kind 1 stores the points description and balance on the activity and fills
 * its header bindings and day grid. The last kind opens IndexActivity on the home recommend view
 * and finishes the activity when watching is unfinished.
 */
package app.ui.callback

import android.content.Intent
import android.text.SpannableString
import app.adapter.SignInDayAdapter
import app.adapter.SignInTaskProvider
import analytics.Analytics as TrackHelper
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.SignInTaskBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity

class SignInGiftCallback(
    private val activity: SignInGiftActivity,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val signInData = (value as DoSignInBean)
                // The toast is shown only when totalPoints is above zero, but SignInSuccess is
                // tracked either way.
                if (signInData.totalPoints > 0) {
                    val signInPointsText = activity.getString(2131887283, signInData.totalPoints)
                    AppUtils.showToast(signInPointsText)
                }
                TrackHelper.track("SignInSuccess", SignInDaysTracker(signInData, 0))
            }
            1 -> {
                val info = (value as SignInInfoBean)
                val binding = activity.binding

                activity.pointsDescription = info.pointsDescription
                activity.pointsBalance = info.pointsBalance

                binding.pointsText.setText(info.pointsBalance.toString())

                // Highlight the day count between prefix and suffix
                val daysPrefix = activity.getString(2131887277)
                val daysSuffix = activity.getString(2131887278)
                val daysCount = info.currentContinuousDays.toString()
                val daysFullText = daysPrefix + daysCount + daysSuffix
                val daysSpannable = SpannableString(daysFullText)
                val daysColor = androidx.core.content.ContextCompat.getColor(activity, 2131035692)
                // The span covers just the count: with a prefix of length 5 and a count of 12, it
                // runs from index 5 up to but not including 7.
                daysSpannable.setSpan(android.text.style.ForegroundColorSpan(daysColor), daysPrefix.length, daysPrefix.length + daysCount.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.signDaysText.setText(daysSpannable)

                binding.ruleText.setText(activity.getString(2131887281, info.daysToNextReward, info.nextRewardPoints))

                (activity.gridAdapter.value as SignInDayAdapter).setList(info.signInDays)
            }
            2 -> {
                (activity.listAdapter.value as SignInTaskProvider).setList(value as List<SignInTaskBean>)
            }
            else -> {
                val watchTask = (value as SignInTaskBean)
                val watchStages = watchTask.watchStages

                // When stages are present, the task counts as done only if every stage is
                // complete; when stages are null or empty, the task's own isComplete decides.
                val allWatchComplete = if (!watchStages.isNullOrEmpty()) {
                    watchStages.all { it.isComplete }
                } else {
                    watchTask.isComplete
                }

                if (!allWatchComplete) {
                    val intent = Intent(activity, IndexActivity::class.java)
                    intent.putExtra("extra_open_home_recommend", true)
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing IndexActivity and
                    // drops the activities above it instead of stacking a new instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
        }
    }
}
