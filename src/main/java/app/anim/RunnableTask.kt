package app.anim

import androidx.constraintlayout.widget.ConstraintLayout
import app.requestpresenter.RequestPresenter as CreateCredentialController
import app.credentials.events.ExceptionEvent
import app.presenter.Presenter as GetCredentialController
import app.holder.TaggedHolder
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.util.ViewCompatHelper
import app.report.PlayerErrorReporter
import app.util4.CoverCache
import app.util4.DownloadQueue
import app.util4.CoverTask
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.view.CommentReplyEditText
import app.event.model.WatchDramaBean
import kotlin.jvm.internal.Ref

/**
 * One Runnable shared by many posted actions. The mode picks the branch, and target must be the
 * type that branch casts to, or run() throws ClassCastException. Any mode above 28 takes the last
 * branch.
 */
class RunnableTask(
    val target: Any?,
    val mode: Int
) : Runnable {

    // Runs the captured cover task and always releases its slot before scheduling the next one.
    private fun runCoverTask() {
        // target is the CoverTask that DownloadQueue.drainQueue hands over.
        val task = target as CoverTask
        try {
            DownloadQueue.download(task)
        } finally {
            val key = CoverCache.buildCacheKey(task.type, task.id)
            // The key removal and the counter decrement are made under the same lock, so they
            // change together.
            synchronized(DownloadQueue.queueLock) {
                DownloadQueue.inFlightKeys.remove(key)
                DownloadQueue.activeCount.decrementAndGet()
            }
            // The next task is scheduled only after the lock is released and the slot is freed.
            DownloadQueue.drainQueue()
        }
    }

    override fun run() {
        when (mode) {
            0 -> {
                val view = target as CommentReplyEditText
                view.removeReplyPrefix()
            }

            1 -> {
                val helper = target as CheckableLoadMoreHelper
                (helper.buttonTintList as com.chad.library.adapter.base.listener.OnLoadMoreListener?)?.onLoadMore()
            }

            2 -> {
                val continuation = target as TaggedHolder
                continuation.resumeWithResult(null)
            }

            3 -> {
                // Modes 3 and 4 fail the pending result with an ExceptionEvent of type 3 when the
                // selector UI could not be launched.
                val continuation = (target as GetCredentialController).resultCallback() as TaggedHolder
                continuation.resumeWithFailure(
                    ExceptionEvent(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        3
                    )
                )
            }

            4 -> {
                val anchor = (target as CreateCredentialController).resultCallback() as TaggedHolder
                anchor.resumeWithFailure(
                    ExceptionEvent(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        3
                    )
                )
            }

            5 -> {} // the library's own internal work (androidx lifecycle's process owner delayed pause/stop), which the served lifecycle does itself
            6 -> (target as android.app.Activity).invalidateOptionsMenu()
            7 -> {} // the library's own internal work (androidx activity's report-fully-drawn executor), which the served activity does itself
            8 -> {} // an OfflinePlaybackManager's queued run: no file of the tree holds that class (nor did the first commit), and nothing creates this mode
            9 -> {} // the library's own internal work (emoji2's font request metadata loader), which the served emoji2 does itself
            10 -> {} // the library's own internal work (Material's SideSheetBehavior settling), which the served Material does itself
            11 -> {
                // A null bean is ignored, and nothing is inserted.
                val action = target as WatchDramaBean?
                if (action != null) {
                    ProjectApplication.database.watchDramaDao().insert(action)
                }
            }
            12 -> (target as Runnable?)?.run()
            13, 14 -> {} // the library's own internal work (Material's text field end icon delegates), which the served Material does itself
            15 -> runCoverTask()
            16 -> PlayerErrorReporter.sendLog(target as String)
            // Modes 17 to 28 ask each screen's top bar to reapply window insets, except mode 27,
            // which updates the indicator.
            17 -> ViewCompatHelper.requestApplyInsets((target as CoinFlowDetailActivity).binding.contentLayout)
            18 -> ViewCompatHelper.requestApplyInsets((target as CoinRechargeActivity).binding.contentLayout)
            19 -> ViewCompatHelper.requestApplyInsets((target as CommentReceivedListActivity).binding.contentLayout)
            20 -> ViewCompatHelper.requestApplyInsets((target as CreatorApplyActivity).binding.formLayout)
            21 -> ViewCompatHelper.requestApplyInsets((target as CreatorCenterActivity).binding.contentLayout)
            22 -> ViewCompatHelper.requestApplyInsets((target as CreatorNotificationListActivity).binding.container)
            23 -> ViewCompatHelper.requestApplyInsets((target as FansListActivity).binding.c as ConstraintLayout)
            24 -> ViewCompatHelper.requestApplyInsets((target as FeedbackActivity).binding.contentLayout)
            25 -> ViewCompatHelper.requestApplyInsets((target as HomePhbActivity).homeEpisodePhbLayoutBinding.c as ConstraintLayout)
            26 -> ViewCompatHelper.requestApplyInsets((target as LikeReceivedListActivity).binding.contentLayout)
            27 -> (target as MyLikesActivity).updateIndicator()
            28 -> ViewCompatHelper.requestApplyInsets((target as NewDramaReleaseActivity).binding.contentLayout)
            else -> ViewCompatHelper.requestApplyInsets((target as PointsFlowDetailActivity).binding.c as ConstraintLayout)
        }
    }
}
