/*
 * Runs one of many small deferred actions, chosen by the integer kind. It casts the untyped target
 * and arg to whatever that kind expects, so a wrong pairing fails with a ClassCastException only
 * when invoked. Kinds 1 to 8 only wrap a callback, response, failure or exception in another task
 * and hand it to an executor. The other kinds act directly on views, fragments, dialogs, popups or
 * the episode download store. Kind 9 returns the count of deleted rows and kind 10 returns
 * whatever insertOrReplace returns; every other kind returns Unit, and any kind not matched falls
 * into the last branch.
 */
package app.dispatch2

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SeriesGridAdapter
import analytics.Analytics
import app.anim.RunnableTask
import app.comment2.BottomSheetController
import app.comment2.SeriesSheetController
import androidx.room.util.appendPlaceholders
import pay.PayChannelUtils
import coroutines.CoroutineLauncher
import app.data.db.SwitchLambda
import app.databinding.UserCenterBinding
import app.dispatch.DispatchTask
import app.download.EpisodeDownloadStore
import app.event.model.EpisodeDownloadEntity
import app.failure.ProviderFailure
import app.failure.RequestException
import app.failure.RequestFailure
import ui.holder.PrebuiltViewHolder
import app.comment.RecentPlayHelper
import app.presenter.Presenter
import app.presenter.PresenterTask
import app.profile.HomeEpisodeFragment2
import app.profile.RecommendFragment
import app.profile.SeriesFragment
import app.home.ApiClientProvider
import app.request.RequestScope
import app.request.ResultObserver
import app.request.ToastMessageHandler
import app.requestpresenter.RequestPresenter
import app.requestpresenter.RequestPresenterTask
import app.result.ResponseData
import app.result.ResultCallback
import app.track.TrackParamsLambda
import app.ui.popup.GiftClaimCoroutine
import app.util4.AppUtils
import app.util4.SessionManager
import app.utilcode.SystemUtils
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.HomeIconBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.SeriesRewardPopup
import com.talvatro.tianju.ui.view.HomeIconsIndicatorView
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import java.net.URLEncoder
import java.util.concurrent.Executor
import kotlin.jvm.internal.Lambda

/**
 * kind picks the branch in invoke; target is the object acted on and arg the extra value, and only
 * that branch decides their types. The instance holds no other state, so invoke reads nothing but
 * these three values and the objects they refer to.
 */
class ActionLambda(val kind: Int, val target: Any?, val arg: Any?) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (target as LikeMotionView).particles.remove(arg as Particle)
                return Unit
            }
            1 -> {
                Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
                val callback = arg as ResultCallback
                // The callback is wrapped in a RunnableTask of kind 2, and the given executor
                // decides when and where it runs.
                val task = RunnableTask(callback, 2)
                (target as Executor).execute(task)
                return Unit
            }
            2 -> {
                val presenter = target as Presenter
                val executor = presenter.callbackExecutor()
                val response = arg as ResponseData
                // Kinds 2 to 8 share one shape: look up the presenter's callback executor and post
                // a follow-up task carrying arg. That way the presenter receives the outcome on
                // the executor it chose, not on the thread that called invoke. Kinds 2 to 4 expect
                // a Presenter, and 5 to 8 a RequestPresenter.
                executor.execute(DispatchTask(3, presenter, response))
                return Unit
            }
            3 -> {
                val presenter = target as Presenter
                val executor = presenter.callbackExecutor()
                val failure = arg as RequestFailure
                // Request failures are wrapped in PresenterTask rather than in a DispatchTask.
                executor.execute(PresenterTask(presenter, failure, 1))
                return Unit
            }
            4 -> {
                val presenter = target as Presenter
                val executor = presenter.callbackExecutor()
                val failure = arg as ProviderFailure
                executor.execute(DispatchTask(5, presenter, failure))
                return Unit
            }
            5 -> {
                val presenter = target as RequestPresenter
                val executor = presenter.callbackExecutor()
                val response = arg as ResponseData
                executor.execute(DispatchTask(6, presenter, response))
                return Unit
            }
            6 -> {
                val presenter = target as RequestPresenter
                val executor = presenter.callbackExecutor()
                val failure = arg as RequestFailure
                // As in kind 3, request failures go through the presenter's own task type.
                executor.execute(RequestPresenterTask(presenter, failure, 1))
                return Unit
            }
            7 -> {
                val presenter = target as RequestPresenter
                val executor = presenter.callbackExecutor()
                val failure = arg as ProviderFailure
                executor.execute(DispatchTask(8, presenter, failure))
                return Unit
            }
            8 -> {
                val presenter = target as RequestPresenter
                val executor = presenter.callbackExecutor()
                val exception = arg as RequestException
                executor.execute(DispatchTask(9, presenter, exception))
                return Unit
            }
            9 -> {
                // Deletes the given episode downloads of one user in a single transaction.
                val database = EpisodeDownloadStore.getDao().database as AppDatabase
                // Room rejects a blocking transaction inside a suspending one, so this check runs
                // before anything is compiled or begun.
                database.assertNotSuspendingTransaction()
                val builder = StringBuilder()
                // The SQL is built at run time because the IN list needs one placeholder per id;
                // for three ids the clause becomes IN (?,?,?).
                builder.append("\n        DELETE FROM episode_download\n        WHERE userId = ? AND episodeId IN (")
                @Suppress("UNCHECKED_CAST")
                val episodeIds = arg as List<String>
                appendPlaceholders(builder, episodeIds.size)
                val statement = database.compileStatement(builder.append(")").append("\n").append("        ").toString())
                // Parameter 1 is the user id taken from target. The episode ids follow from index
                // 2 in list order, matching the placeholders written above.
                statement.bindString(1, target as String)
                var index = 2
                for (episodeId in episodeIds) {
                    statement.bindString(index, episodeId)
                    index++
                }
                // The transaction is marked successful only after the delete returns. If
                // executeUpdateDelete throws, endTransaction in finally runs without that mark and
                // nothing is committed.
                database.beginTransaction()
                try {
                    val deleted = statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                    return deleted
                } finally {
                    database.endTransaction()
                }
            }
            10 -> {
                val dao = EpisodeDownloadStore.getDao()
                val entity = arg as EpisodeDownloadEntity
                // A row already stored for this user, series and episode is merged with the new
                // entity through mergeRecords. Without one, the new entity is copied with the user
                // id from target, and either result is written with insertOrReplace.
                val existing = dao.findEpisode(target as String, entity.seriesId, entity.episodeId)
                val toSave = if (existing != null) EpisodeDownloadStore.mergeRecords(entity, existing)
                else entity.copy(userId = target)
                return EpisodeDownloadStore.getDao().insertOrReplace(toSave)
            }
            11 -> {
                (target as Context).startActivity(arg as Intent)
                return Unit
            }
            12 -> {
                val bean = arg as CdKeyQueryBean?
                val activity = target as RedeemCenterActivity
                // The submit is tracked before the input is checked, so a blank entry is still
                // recorded.
                Analytics.track("RedeemSubmit", TrackParamsLambda(13, activity, bean))
                val viewModel = activity.viewModel
                val cdKey = activity.inputText
                val trimmed = cdKey.trim().toString()
                // Input made only of whitespace trims to empty and ends the action without a
                // request.
                if (trimmed.length != 0) {
                    // The redeem call is passed as a lambda, together with a ResultObserver of
                    // kind 25 on the view model, the default toast handler and the global request
                    // scope.
                    com.bumptech.glide.c_2.G(
                        viewModel,
                        { ApiClientProvider.get().redeemCdKey(trimmed) },
                        ResultObserver(viewModel, 25),
                        ToastMessageHandler.DEFAULT,
                        RequestScope.Global
                    )
                }
                return Unit
            }
            13 -> {
                val view = target as RecyclerView
                // Usable width excludes horizontal padding; for a 1080 wide list with 24 padding
                // on each side it is 1032. Zero or less means the view has no size yet, so nothing
                // changes.
                val width = view.width - view.paddingLeft - view.paddingRight
                if (width > 0) {
                    val adapter = arg as SeriesGridAdapter
                    // The full rebind runs only when the width really changed, so repeated layout
                    // passes at the same size cost nothing.
                    if (adapter.contentWidth != width) {
                        adapter.contentWidth = width
                        adapter.notifyDataSetChanged()
                    }
                }
                return Unit
            }
            14 -> return Unit // a second copy of HomeEpisodeFragment2's own icon click (it opens the icon through RecentPlayHelper.openHomeEntry itself); nothing creates this kind
            15 -> {
                (target as RecommendFragment).loadEpisodeDetails(arg as SeriesEpisodeList)
                return Unit
            }
            16 -> {
                val fragment = target as SeriesFragment
                // The result is applied only while the fragment still holds the binding passed in
                // arg and still has a view; after the view is recreated or destroyed it is
                // dropped.
                if (fragment.binding === arg as UserCenterBinding && fragment.view != null) {
                    fragment.isLoading = false
                    // The prebuilt holder callback is shown only when no cached content is there
                    // to display instead.
                    if (!fragment.hasCache) {
                        fragment.moreServicesLoadService.showCallback(PrebuiltViewHolder::class.java)
                    }
                    fragment.updateLoadState()
                }
                return Unit
            }
            17 -> {
                val recyclerView = target as RecyclerView
                // Scrollable distance is range minus extent, floored at 0; range 2000 and extent
                // 800 give 1200, and offset 300 then gives 0.25. With nothing to scroll the
                // progress is 0 instead of a division by zero.
                val range = (recyclerView.computeHorizontalScrollRange()
                        - recyclerView.computeHorizontalScrollExtent()).coerceAtLeast(0)
                val fraction = if (range > 0) recyclerView.computeHorizontalScrollOffset().toFloat() / range else 0.0f
                val indicator = arg as HomeIconsIndicatorView
                val progress = fraction.coerceIn(0.0f, 1.0f)
                // The indicator is redrawn only when the clamped value differs from the one it
                // shows.
                if (indicator.progress != progress) {
                    indicator.progress = progress
                    indicator.invalidate()
                }
                return Unit
            }
            18 -> {
                // Saves the QR code to the album, then opens the scanner of the matching pay app.
                val dialog = target as CoinRechargeQrPayDialog
                // A null result from saveToAlbum counts as a failed save and shows one toast.
                // Otherwise a different toast is shown and the app matching the pay channel is
                // opened.
                if (SystemUtils.saveToAlbum(arg as Bitmap, Bitmap.CompressFormat.PNG) == null) {
                    AppUtils.showToast(dialog.context.getString(2131886219))
                } else {
                    AppUtils.showToast(dialog.context.getString(2131886220))
                    val payType = dialog.channelGroupType
                    val context = dialog.activity
                    if (PayChannelUtils.isAlipayChannel(payType)) {
                        // The pay URL is encoded before being appended as a query value, so its
                        // own separators can't break the outer URI.
                        val uri = Uri.parse("alipays://platformapi/startApp?appId=20000067&url="
                                + URLEncoder.encode(dialog.payUrl))
                        val intent = Intent("android.intent.action.VIEW", uri)
                        intent.setPackage("com.eg.android.AlipayGphone")
                        intent.flags = 268435456
                        // If the app is missing the launch is dropped quietly, while the saved
                        // image and the toast remain.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // ignored
                        }
                    } else if (PayChannelUtils.isWechatChannel(payType)) {
                        var wechatEnabled = false
                        if (!SystemUtils.isSpace("com.tencent.mm")) {
                            val packageManager = SystemUtils.getApp().packageManager
                            try {
                                // The app counts as usable only if its package is found and
                                // enabled; a missing package leaves the flag false and nothing is
                                // opened.
                                wechatEnabled = packageManager.getApplicationInfo("com.tencent.mm", 0).enabled
                            } catch (e: PackageManager.NameNotFoundException) {
                                // not installed
                            }
                        }
                        if (wechatEnabled) {
                            // On one device brand and model the app is opened through its launch
                            // intent instead of the explicit component below. A null launch intent
                            // means nothing is opened.
                            if (Build.BRAND == "vivo" && Build.MODEL == "V2073A") {
                                val launchIntent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                                if (launchIntent != null) {
                                    context.startActivity(launchIntent)
                                }
                            } else {
                                val intent = Intent()
                                intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true)
                                intent.flags = 335544320
                                intent.action = "android.intent.action.VIEW"
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            19 -> {
                val popup = target as SeriesRewardPopup
                // Cleared first, so another auto claim can be scheduled even when this one does
                // not go ahead.
                // The gift selected now must still be the one the claim was scheduled for,
                // otherwise the run is skipped.
                if (popup.isShow
                    && popup.gifts.getOrNull(popup.currentPage) == arg as SeriesRewardGiftBean?
                    && !popup.submitting && popup.isCurrentUser()
                ) {
                    // The gift is read again at the current page, and both ids are parsed to Long.
                    // A non-numeric series or gift id shows an error toast instead of claiming.
                    val gift = popup.gifts.getOrNull(popup.currentPage)
                    if (gift != null) {
                        val seriesId = popup.seriesId.toLongOrNull()
                        val giftId = gift.id.toLongOrNull()
                        if (seriesId != null && giftId != null) {
                            // An unaffordable gift ends the run with no message here. submitting
                            // is set before launching, so the check above blocks a second claim
                            // while this one is still running.
                            if (popup.canAfford(gift)) {
                                popup.submitting = true
                                popup.updateSubmitState()
                                CoroutineLauncher.launch(
                                    popup.activity.lifecycleScope, null, null,
                                    { GiftClaimCoroutine(seriesId, giftId, popup, gift).invoke(this) }, 3
                                )
                            }
                        } else {
                            AppUtils.showToast(popup.context.getString(2131887231))
                        }
                    }
                }
                return Unit
            }
            20 -> {
                val sheet = target as SeriesSheetController
                // The flag and the behavior state are changed before the reset. The optional
                // callback in arg runs last; a null arg skips it.
                sheet.sheetVisible = false
                sheet.sheetBehavior.setState(5)
                SeriesSheetController.resetSheet(sheet)
                (arg as Function0<*>?)?.invoke()
                return Unit
            }
            21 -> {
                (target as SeriesSheetController).onSeriesPicked.invoke(arg as SeriesListBean)
                return Unit
            }
            22 -> {
                (target as SeriesSheetController).onSeriesTitleClick.invoke(arg as String)
                return Unit
            }
            else -> {
                // Any unmatched kind resets the sheet offset, marks it expanding and applies full
                // progress before the callback in arg runs. Unlike kind 20, that callback is
                // required, and a null arg fails the cast here.
                val controller = target as BottomSheetController
                controller.sheet.translationY = 0.0f
                controller.expanding = true
                controller.applyProgress(1.0f, true)
                (arg as Function0<*>).invoke()
                return Unit
            }
        }
    }
}
