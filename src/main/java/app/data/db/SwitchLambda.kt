package app.data.db

import android.content.Context
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnsupportedException
import okhttp3.Connection
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import callback.ActivityCallback
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import databinding.SettingItemBinding
import fragment.EpisodeFragment
import fragment.FeedFragment
import fragment.MineFragment
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import query.DatabaseLookup
import adapter.DramaMoreAdapter
import adapter.SignInGiftAdapter
import app.request.RequestScope
import viewmodel.SettingsRequest
import viewmodel.SettingsResultHandler
import viewmodel.SharedViewModel
import widget.InputController

// Runs one of several small callbacks, selected by caseIndex, on the captured value.
class SwitchLambda(
        @JvmField val capturedValue: Any?,
        @JvmField val caseIndex: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Each branch casts capturedValue to the type its caseIndex expects, so a mismatched pairing
     * throws ClassCastException only when invoked. Any index above 28 falls through to the last
     * branch.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val frameworkSQLiteOpenHelper = capturedValue as FrameworkSQLiteOpenHelper
                // The served androidx.sqlite framework opens the database; the no-backup directory is
                // used only for a named database with useNoBackupDirectory set.
                val helper = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(frameworkSQLiteOpenHelper.context)
                    .name(frameworkSQLiteOpenHelper.name).callback(frameworkSQLiteOpenHelper.callback)
                    .noBackupDirectory(frameworkSQLiteOpenHelper.useNoBackupDirectory).allowDataLossOnRecovery(frameworkSQLiteOpenHelper.allowDataLoss).build())
                // This applies a WAL setting made before the helper existed.
                // FrameworkSQLiteOpenHelper only stores the flag until then.
                helper.setWriteAheadLoggingEnabled(frameworkSQLiteOpenHelper.writeAheadLoggingEnabled)
                helper
            }
            1 -> {
                val likeMotionView = capturedValue as LikeMotionView
                likeMotionView.lastPosition = Float.POSITIVE_INFINITY
                likeMotionView.isAnimating = false
                Unit
            }
            2 -> {
                val exception = GetCredentialUnsupportedException("Your device doesn't support credential manager")
                (capturedValue as CredentialManagerCallback<Any?, GetCredentialException>).onError(exception)
                Unit
            }
            // 3: the library's own internal work (OkHttp's task runner scheduling), which the served okhttp does itself.
            // A peer that fails verification yields an empty list rather than an exception. Other
            // exceptions still propagate.
            4 -> try {
                (capturedValue as Function0<*>).invoke() as List<*>
            } catch (e: SSLPeerUnverifiedException) {
                emptyList<Any?>()
            }
            // 5: the library's own internal work (OkHttp's task runner scheduling), which the served okhttp does itself.
            6 -> {
                // The !! throws if the connection has no handshake. Each certificate is cast, so a
                // certificate that is not X.509 throws ClassCastException.
                val handshake = (capturedValue as Connection).handshake()!!
                handshake.peerCertificates.map { certificate -> certificate as X509Certificate }
            }
            // 7: the library's own internal work (OkHttp's task queue), which the served okhttp does itself.
            // 8: the library's own internal work (okio's class path resource roots), which the served okio does itself.
            9 -> capturedValue as okhttp3.Call.Factory
            10 -> {
                val commentReceivedListActivity = capturedValue as CommentReceivedListActivity
                commentReceivedListActivity.binding.arrowView.rotation = 180.0f
                commentReceivedListActivity.popupWindow = null
                Unit
            }
            11 -> {
                val context: Context = capturedValue as CreatorCenterActivity
                arrayOf(
                        context.getString(R.string.series_dynamic_label),
                        context.getString(R.string.creator_role_sub_account),
                        context.getString(R.string.series_my_series),
                )
            }
            12 -> {
                (capturedValue as CreatorRewardRecordsActivity).loadData(true)
                Unit
            }
            13 -> {
                val stringExtra = (capturedValue as DramaMoreActivity).intent.getStringExtra("orderByColumn")
                // A missing "orderByColumn" extra falls back to an empty string.
                DramaMoreAdapter(stringExtra ?: "")
            }
            14 -> {
                (capturedValue as ForgetPasswordActivity).submit()
                Unit
            }
            15 -> {
                (capturedValue as MyRewardActivity).loadData(true)
                Unit
            }
            16 -> {
                val mySettingsActivity = capturedValue as MySettingsActivity
                // The flag and the disabled buttons stop a repeated tap from sending a second
                // request while one is in flight or after completion.
                if (!mySettingsActivity.isCompleted && !mySettingsActivity.isRequesting) {
                    mySettingsActivity.isRequesting = true
                    (mySettingsActivity.binding.actionItem as SettingItemBinding).actionButton.isEnabled = false
                    mySettingsActivity.binding.confirmButton.isEnabled = false
                    val viewModel = mySettingsActivity.viewModel
                    com.bumptech.glide.c_2.G(viewModel, SettingsRequest(1, null), SettingsResultHandler(viewModel, 6), SettingsResultHandler(viewModel, 7), RequestScope.Global)
                }
                Unit
            }
            17 -> {
                (capturedValue as ResetPasswordActivity).updateConfirmButton()
                Unit
            }
            18 -> {
                // The stored keywords are cleared as well as the shown list, and visibility is
                // then updated to match the empty list.
                app.util4.AppUtils.putString("search_history_keywords", null)
                val searchActivity = capturedValue as SearchActivity
                searchActivity.refreshHistory()
                Unit
            }
            19 -> {
                (capturedValue as SeriesCommentManageActivity).loadData(true)
                Unit
            }
            20 -> {
                (capturedValue as SeriesRewardWeeklyActivity).loadData()
                Unit
            }
            21 -> SignInGiftAdapter(ActivityCallback(capturedValue as SignInGiftActivity, 3))
            // Example: a scaled touch slop of 8 px gives 32 px.
            22 -> ViewConfiguration.get(capturedValue as SplashActivity).scaledTouchSlop * 4
            23 -> {
                val baseViewHolder = capturedValue as BaseViewHolder
                // The result is the larger of R.id.tv's top and R.id.view_bottom's bottom, both
                // relative to their parent.
                Math.max(baseViewHolder.getView<View>(R.id.tv).top, baseViewHolder.getView<View>(R.id.view_bottom).bottom)
            }
            24 -> {
                (capturedValue as FeedFragment).activeDialog = null
                Unit
            }
            25 -> {
                val activity = (capturedValue as MineFragment).requireActivity()
                // This is scoped to the activity, so the fragment gets the same SharedViewModel
                // instance as everything else using that activity.
                ViewModelProvider(activity).get(SharedViewModel::class.java)
            }
            26 -> {
                val episodeFragment = capturedValue as EpisodeFragment
                episodeFragment.isLoading = false
                EpisodeFragment.loadNext(episodeFragment)
                Unit
            }
            27 -> {
                val inputController = capturedValue as InputController
                inputController.pendingAction = null
                inputController.text = ""
                // The fields are reset even after release, and only the onReset callback is
                // skipped then.
                if (!inputController.isReleased) {
                    inputController.onReset.invoke()
                }
                Unit
            }
            28 -> {
                val databaseLookup = capturedValue as DatabaseLookup
                val key = databaseLookup.key()
                (databaseLookup.database as AppDatabase).lookup(key)
            }
            else -> (capturedValue as CaptchaShowDialog).findViewById<WebView>(R.id.web_view)
        }
    }
}
