/*
 * Runs one deferred action chosen by an integer kind, reading target and payload as whatever types
 * that kind expects. Most kinds resume a result callback with a response or a failure. The others
 * adjust views (description expansion, WebView height, soft input, icon width), upload a stored
 * crash log, show a reward popup, or record a download task. Whoever builds the task must pair
 * each kind with matching target and payload types, or the casts in run throw ClassCastException.
 * Kinds 10, 18, 21 and 23 do nothing, and any kind not listed, negative ones included, reaches the
 * download branch.
 */
package app.dispatch

import androidx.core.content.res.ResourcesCompat
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeIconAdapter
import app.comment2.BottomSheetController
import app.result.ResponseData
import app.result.ResultCallback
import app.holder.TaggedHolder as CallbackAdapter
import app.requestpresenter.RequestPresenter as ControllerBase
import app.credentials.errors.CredentialException
import app.credentials.events.ExceptionEvent
import app.presenter.Presenter
import app.download.EpisodeDownloadStore
import app.download.RecentItemsFunction
import app.download.ResolveFunction
import app.download2.DownloadTask
import app.episode.EpisodeAdapter as PanelController
import com.lxj.xpopup.core.PopupInfo as PopupOptions
import app.profile.RecommendFragment
import app.profile.SearchFragment
import app.report.CrashHandler
import app.report.CrashLogRecord
import app.report.PlayerErrorReporter
import app.request.ContentViewModel
import androidx.fragment.app.strictmode.Violation as StrictModeViolation
import app.ui.callback.DownloadCallbacks
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.ui.activity.LoginActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.popup.RegisterLocaleOptionDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.lxj.xpopup.core.BasePopupView
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * All three values are fixed at construction, so the task holds everything it needs until
 * whichever thread calls run executes it.
 */
class DispatchTask(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            1 -> {
                val callback = target as ResultCallback
                val e = payload as Exception
                // The failure passed on is a new CredentialException built from the original
                // exception's message, not the original exception, so its stack trace and type are
                // dropped.
                val error = CredentialException(e.message?.toString())
                (callback as CallbackAdapter).resumeWithFailure(error)
            }
            2 -> {
                val callback = target as ResultCallback
                (callback as CallbackAdapter).resumeWithFailure(payload as Any)
            }
            3 -> {
                val presenter = target as Presenter
                val response = payload as ResponseData
                (presenter.resultCallback() as CallbackAdapter).resumeWithResult(response)
            }
            4 -> {
                val presenter = target as Presenter
                // The ObjectRef is read when the task runs, not when it is built, so it delivers
                // whatever was last stored in element; a null element fails the non-null cast.
                val exception = payload as Ref.ObjectRef<*>
                (presenter.resultCallback() as CallbackAdapter).resumeWithFailure(exception.element as Any)
            }
            5 -> {
                val presenter = target as Presenter
                val event = payload as ExceptionEvent
                (presenter.resultCallback() as CallbackAdapter).resumeWithFailure(event)
            }
            6 -> {
                val controller = target as ControllerBase
                val response = payload as ResponseData
                (controller.resultCallback() as CallbackAdapter).resumeWithResult(response)
            }
            7 -> {
                val controller = target as ControllerBase
                val exception = payload as Ref.ObjectRef<*>
                (controller.resultCallback() as CallbackAdapter).resumeWithFailure(exception.element as Any)
            }
            8 -> {
                val controller = target as ControllerBase
                val event = payload as ExceptionEvent
                (controller.resultCallback() as CallbackAdapter).resumeWithFailure(event)
            }
            9 -> {
                val controller = target as ControllerBase
                val e = payload as Exception
                (controller.resultCallback() as CallbackAdapter).resumeWithFailure(e)
            }
            10 -> {} // the library's own internal work (appcompat's serial executor for the locale storage), which the served appcompat does itself
            11 -> {
                // Violation is a RuntimeException, so after it is logged the throw ends the task
                // with that same violation on the running thread.
                val violation = payload as StrictModeViolation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + (target as String), violation)
                throw violation
            }
            12 -> (target as ContentViewModel).pageRows.l((payload as BasePageResponse<*>).rows)
            13 -> {
                val record = target as CrashLogRecord
                payload as app.ui.rank.RankViewHelper
                // The uploaded JSON is rebuilt from the record rather than read from the file; the
                // file only decides what gets deleted, and a failed send leaves it in place.
                val file = File(CrashHandler.getCrashDir(), record.crashId + ".json")
                val json = CrashHandler.toJson(record).toString()
                // Remove the stored log once it has been uploaded
                if (PlayerErrorReporter.sendLog(json) && file.exists()) {
                    file.delete()
                }
            }
            14 -> {
                val activity = target as LoginActivity
                val message = payload as String
                // A message that arrives after the login screen starts finishing or is destroyed
                // is dropped.
                if (!activity.isFinishing && !activity.isDestroyed) AppUtils.showToast(message)
            }
            15 -> {
                val textView = target as TextView
                val activity = payload as SeriesNewDetailsActivity
                // Layout is null before the text is measured, which counts as short. For example,
                // five lines, or two lines with an ellipsis on the second, count as long; two
                // lines without one count as short.
                val layout = textView.layout
                // The description can expand only when it overflows two lines
                activity.isDescriptionLong = layout != null && (layout.lineCount > 2 || layout.getEllipsisCount(1) > 0)
                if (!activity.isDescriptionLong) {
                    activity.isDescriptionExpanded = false
                }
                // A collapsed description is clamped back to two lines, while an expanded one
                // keeps whatever maxLines it already has.
                if (!activity.isDescriptionExpanded) {
                    textView.maxLines = 2
                }
                val tvExpand: View = activity.binding.tvExpand
                // The expand control shows only on tab 0 and only for a long description;
                // updateExpandText then refreshes its label for the current state.
                tvExpand.visibility = if (activity.selectedTab == 0 && activity.isDescriptionLong) View.VISIBLE else View.GONE
                activity.updateExpandText()
            }
            16 -> {
                target as SystemNotificationDetailActivity
                val webView = payload as WebView
                // Rendered height is content height times scale, e.g. 600 at scale 2.0 gives 1200
                // px; a page not yet measured gives 0, and then the layout is left alone.
                val height = (webView.scale * webView.contentHeight.toFloat()).toInt()
                if (height > 0) {
                    val layoutParams = webView.layoutParams as ViewGroup.LayoutParams
                    layoutParams.height = height
                    webView.layoutParams = layoutParams
                }
            }
            17 -> (target as RecommendFragment).loadEpisodeDetails(payload as SeriesEpisodeList)
            18 -> {} // a second copy of RecommendFragment's own profile preload (ProfileSlideController.preloadUserProfile); nothing creates this kind
            19 -> {
                val fragment = target as SearchFragment
                val view = payload as View
                val ime = fragment.requireHostContext().getSystemService(InputMethodManager::class.java)
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT; if the service is unavailable,
                // nothing happens.
                ime?.showSoftInput(view, 1)
            }
            20 -> {
                val adapter = target as HomeIconAdapter
                val recycler = payload as RecyclerView
                // Usable width excludes horizontal padding, e.g. 1080 minus 24 and 24 gives 1032.
                val width = recycler.width - recycler.paddingLeft - recycler.paddingRight
                // The adapter rebinds only when the width is positive and differs from the stored
                // one, so a repeat with an unchanged size costs nothing.
                if (width > 0 && width != adapter.containerWidth) {
                    adapter.containerWidth = width
                    adapter.notifyDataSetChanged()
                }
            }
            21 -> {} // the library's own internal work (appcompat's serial executor, slots swapped), which the served appcompat does itself
            22 -> {
                val dialog = target as CaptchaShowDialog
                val param = payload as String
                dialog.d()
                dialog.onSuccess.invoke(param)
            }
            23 -> {} // a second copy of RegisterLocaleOptionDialog's own confirm lambda; its one creator, RegisterLocaleOptionClickListener, stays out of the build (README)
            24 -> {
                val popup = target as SeriesRewardPopup
                // Nothing is shown unless popup.B() returns true and the popup's activity is
                // neither finishing nor destroyed.
                if (popup.B()) {
                    val activity = popup.activity
                    val gift = payload as SeriesRewardGiftBean
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        // The success popup closes on back press but not on outside touches, and
                        // draws no shadow or blur behind itself.
                        val options = PopupOptions()
                        options.dismissOnBackPressed = true
                        options.autoDismiss = true
                        options.atView = null
                        // PopupInfo has no watch view, animator, focus or show-animation fields;
                        // its defaults (none, none, focus taken, animated) apply.
                        options.hasShadowBg = false
                        options.autoOpenSoftInput = true
                        options.moveUpToKeyboard = true
                        options.hasBlurBg = false
                        options.dismissOnTouchOutside = false
                        val view: BasePopupView = SeriesRewardSuccessPopup(activity, gift)
                        view.a_3 = options
                        view.t()
                    }
                }
            }
            25 -> (target as BottomSheetController).expand(payload as () -> Unit)
            26 -> {
                val controller = target as PanelController
                val onComplete = payload as Runnable?
                onComplete?.run()
                controller.isListShowing = false
                controller.isSeriesShowing = false
            }
            else -> {
                // Only the target's type is checked here; the branch works on the payload and the
                // download store.
                target as DownloadCallbacks
                val info = payload as DownloadTask?
                if (info != null) {
                    // A non-null task is merged into the store first, then classified below as
                    // existing or new.
                    EpisodeDownloadStore.mergeInfo(info)
                } else {
                    EpisodeDownloadStore.executor
                    return
                }
                // The recent items come back through the store's executor and are compared against
                // the merged task.
                val existing = EpisodeDownloadStore.runOnExecutor(RecentItemsFunction) as List<DownloadTask?>
                // Without a task id, a task is identified by its series, episode and user
                val isExisting = if (TextUtils.isEmpty(info!!.taskId)) {
                    // For example, a task with an empty taskId and series s1, episode e3, user u9
                    // matches only an item with those same three values; an item with an empty
                    // field never matches.
                    existing.any { item ->
                        item != null &&
                            !TextUtils.isEmpty(item.seriesId) && item.seriesId == info.seriesId &&
                            !TextUtils.isEmpty(item.episodeId) && item.episodeId == info.episodeId &&
                            !TextUtils.isEmpty(item.userId) && item.userId == info.userId
                    }
                } else {
                    // With a taskId present, matching relies on DownloadTask equality.
                    existing.contains(info)
                }
                if (isExisting) {
                    // A known task is upserted; an unknown one is resolved below only when a
                    // current user id exists, otherwise it is not stored.
                    EpisodeDownloadStore.upsertInfo(info)
                } else {
                    EpisodeDownloadStore.executor
                    val uid = EpisodeDownloadStore.currentUserId()
                    if (uid.isNotEmpty()) {
                        (EpisodeDownloadStore.runOnExecutor(ResolveFunction(info, uid, 0)) as Number).toLong()
                    }
                }
            }
        }
    }
}
