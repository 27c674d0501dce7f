package app.anim

import android.os.Trace
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.J_2
import androidx.lifecycle.m_2
import app.activity.DeferredRunnable
import app.activity.MenuHostActivity
import app.activity.OfflinePlaybackManager
import app.requestpresenter.RequestPresenter as CreateCredentialController
import app.credentials.events.ExceptionEvent
import app.presenter.Presenter as GetCredentialController
import app.emoji.InputSubscriber
import app.emoji.loader.MetadataLoaderCallback
import app.emoji.repo.FontMetadataRepo
import app.graphics.TypefaceCompatHelper
import app.holder.TaggedHolder
import app.loadmore.adapter.CheckableLoadMoreHelper
import app.sidesheet.MeasurementHelper
import app.util.ViewCompatHelper
import app.report.PlayerErrorReporter
import app.util4.CoverCache
import app.util4.CoverDownloader
import app.util4.CoverTask
import com.google.android.material.sidesheet.SideSheetBehavior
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
        // target holds a Ref.ObjectRef that wraps the CoverTask, not the task itself.
        val taskRef = target as Ref.ObjectRef<*>
        try {
            CoverDownloader.download(taskRef.element as CoverTask)
        } finally {
            val task = taskRef.element as CoverTask
            val key = CoverCache.buildKey(task.url, task.destination)
            // The key removal and the counter decrement are made under the same lock, so they
            // change together.
            synchronized(CoverDownloader.lock) {
                CoverDownloader.runningTasks.remove(key)
                CoverDownloader.activeCount.decrementAndGet()
            }
            // The next task is scheduled only after the lock is released and the slot is freed.
            CoverDownloader.scheduleNext()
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
                helper.refreshListener?.onRefresh()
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

            5 -> {
                // Sends the delayed pause and stop events once nothing is resumed or started any more.
                val owner = target as J_2
                val resumedCount = owner.b
                val registry = owner.f
                if (resumedCount == 0) {
                    owner.c = true
                    registry.e(m_2.ON_PAUSE)
                }
                // ON_STOP needs owner.c, which the ON_PAUSE branch sets. This keeps stop from
                // being sent before pause has been sent.
                if (owner.a == 0 && owner.c) {
                    registry.e(m_2.ON_STOP)
                    owner.d = true
                }
            }
            6 -> (target as MenuHostActivity).invalidateOptionsMenu()
            7 -> {
                val holder = target as DeferredRunnable
                val pending = holder.pendingRunnable
                // The field is cleared only after run() returns, so the runnable runs at most once
                // per assignment.
                if (pending != null) {
                    pending.run()
                    holder.pendingRunnable = null
                }
            }
            8 -> OfflinePlaybackManager.runQueued(target as OfflinePlaybackManager)
            9 -> {
                // Loads the emoji font, builds its metadata and reports the outcome to the callback.
                val loader = target as InputSubscriber
                // The lock is held only for this check and is released before the slow font fetch.
                // A callback that is already null ends the task without loading anything.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any result code other than 0 is thrown here, so it is reported through
                    // onFailed in the catch below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val repo = try {
                        // The two trace sections nest, and each endSection is in a finally block,
                        // so they stay balanced when typeface or repo creation throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompatHelper.impl.createFromFontInfo(loader.context, arrayOf(fontInfo), 0)
                        val buffer = MetadataLoaderCallback.mmap(loader.context, fontInfo.uri)
                        // A missing mapped buffer or typeface counts as a failure and goes to
                        // onFailed.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            FontMetadataRepo(typeface, com.bumptech.glide.c_2.F(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock. If it has been cleared since the
                    // first check, the result is dropped.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(repo)
                    }
                    // cleanUp runs on both the success path and the failure path.
                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(error)
                    }
                    loader.cleanUp()
                }
            }
            10 -> {
                val tracker = target as MeasurementHelper
                // The flag is reset first, so it is false even when settling stops in this pass.
                tracker.settlingPosted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                // continueSettling returning true means the drag helper is still moving, so
                // settling goes on. Otherwise the state is set directly, but only when behavior.h
                // is 2.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    tracker.continueSettlingToState(tracker.targetState)
                } else if (behavior.h == 2) {
                    behavior.s(tracker.targetState)
                }
            }
            11 -> {
                // A null bean is ignored, and nothing is inserted.
                val action = target as WatchDramaBean?
                if (action != null) {
                    ProjectApplication.database.watchDramaDao().insert(action)
                }
            }
            12 -> (target as Runnable?)?.run()
            13 -> (target as com.google.android.material.textfield.b_2).t(true)
            14 -> {
                val task = target as com.google.android.material.textfield.d_2
                val isDropdownShowing = task.h.isPopupShowing()
                task.t(isDropdownShowing)
                task.m = isDropdownShowing
            }
            15 -> runCoverTask()
            16 -> PlayerErrorReporter.sendLog(target as String)
            // Modes 17 to 28 ask each screen's top bar to reapply window insets, except mode 27,
            // which updates the indicator.
            17 -> ViewCompatHelper.requestApplyInsets((target as CoinFlowDetailActivity).binding.topBar)
            18 -> ViewCompatHelper.requestApplyInsets((target as CoinRechargeActivity).binding.topBar)
            19 -> ViewCompatHelper.requestApplyInsets((target as CommentReceivedListActivity).binding.topBar)
            20 -> ViewCompatHelper.requestApplyInsets((target as CreatorApplyActivity).binding.topBar)
            21 -> ViewCompatHelper.requestApplyInsets((target as CreatorCenterActivity).binding.topBar as ConstraintLayout)
            22 -> ViewCompatHelper.requestApplyInsets((target as CreatorNotificationListActivity).binding.topBar)
            23 -> ViewCompatHelper.requestApplyInsets((target as FansListActivity).binding.c as ConstraintLayout)
            24 -> ViewCompatHelper.requestApplyInsets((target as FeedbackActivity).binding.topBar)
            25 -> ViewCompatHelper.requestApplyInsets((target as HomePhbActivity).homeEpisodePhbLayoutBinding.c as ConstraintLayout)
            26 -> ViewCompatHelper.requestApplyInsets((target as LikeReceivedListActivity).binding.topBar)
            27 -> (target as MyLikesActivity).updateIndicator()
            28 -> ViewCompatHelper.requestApplyInsets((target as NewDramaReleaseActivity).binding.topBar)
            else -> ViewCompatHelper.requestApplyInsets((target as PointsFlowDetailActivity).binding.c as ConstraintLayout)
        }
    }
}
