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
import app.ui.callback.SignInGiftCallback
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView
import app.profile.HomeEpisodeFragment2
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import app.adapter.SignInTaskProvider
import app.util4.AppUtils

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
                // reset() also clears the running flag (and cancels what still animates).
                likeMotionView.reset()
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
                commentReceivedListActivity.binding.iconView.rotation = 180.0f
                commentReceivedListActivity.typePopup = null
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
                (capturedValue as CreatorRewardRecordsActivity).loadRecords(true)
                Unit
            }
            // 13, 14: no caller; DramaMoreActivity builds its list adapter and ForgetPasswordActivity
            // submits in their own code.
            15 -> {
                (capturedValue as MyRewardActivity).loadData(true)
                Unit
            }
            // 16: no caller; MySettingsActivity sends its settings requests in its own code.
            17 -> {
                // The watcher of both password fields: the confirm button follows their text.
                (capturedValue as ResetPasswordActivity).updateConfirmButton()
                Unit
            }
            18 -> {
                // The stored keywords are cleared as well as the shown list, and visibility is
                // then updated to match the empty list.
                AppUtils.putString("search_history_keywords", null)
                val searchActivity = capturedValue as SearchActivity
                // refreshHistory shows the now empty list and hides the history area.
                searchActivity.refreshHistory()
                Unit
            }
            19 -> {
                (capturedValue as SeriesCommentManageActivity).reloadComments(true)
                Unit
            }
            // 20: no caller; SeriesRewardWeeklyActivity loads its list on resume.
            21 -> SignInTaskProvider(SignInGiftCallback(capturedValue as SignInGiftActivity, 3))
            // Example: a scaled touch slop of 8 px gives 32 px.
            22 -> ViewConfiguration.get(capturedValue as SplashActivity).scaledTouchSlop * 4
            23 -> {
                val baseViewHolder = capturedValue as BaseViewHolder
                // The result is the larger of R.id.tv's top and R.id.view_bottom's bottom, both
                // relative to their parent.
                Math.max(baseViewHolder.getView<View>(R.id.tv).top, baseViewHolder.getView<View>(R.id.view_bottom).bottom)
            }
            24 -> {
                // The refresh is over (the user-info observer has opened the icon, or it failed):
                // a later tap may be kept again.
                (capturedValue as HomeEpisodeFragment2).pendingIcon = null
                Unit
            }
            // 25-28: no caller; the fragments, the input field and the database lookup they served
            // are not in the tree (the screens do this work in their own code).
            else -> (capturedValue as CaptchaShowDialog).findViewById<WebView>(R.id.web_view)
        }
    }
}
