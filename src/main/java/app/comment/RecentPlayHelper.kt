package app.comment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.p_2
import androidx.fragment.app.Fragment
import app.event.model.EpisodeWatchRecordEntity
import app.player.EpisodePlayerLauncher
import app.util4.AppUtils
import app.util4.ImageLoader
import app.util4.SessionManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.network.bean.HomeIconBean
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.lxj.xpopup.XPopup
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Home-screen helpers shared by the series lists: the free / exclusive corner badge, the heat
 * label, the recent-play card (cache, lookup, binding, opening) and the home icon / entry routes.
 */
object RecentPlayHelper {

    /** The last recent-play item and the user it belongs to; null when nothing is cached. */
    @JvmStatic
    var cachedRecent: Pair<String, RecentPlayUiModel>? = null

    /** Today's local date as yyyy-MM-dd, the key of the once-a-day popups. */
    @JvmStatic
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Shows the exclusive badge (isUnique 1) before the free one (billingMode 0) on tv_badge. */
    @JvmStatic
    fun setStatusBadge(holder: BaseViewHolder, isUnique: Int, billingMode: Int) {
        val badge = holder.getViewOrNull<TextView>(R.id.tv_badge) ?: return
        val type = if (isUnique == 1) BillingType.UNIQUE else if (billingMode == 0) BillingType.FREE else BillingType.NONE
        when (type) {
            BillingType.UNIQUE -> {
                badge.visibility = View.VISIBLE
                badge.setText(R.string.label_unique)
                badge.setBackgroundResource(R.drawable.bg_badge_unique)
            }
            BillingType.FREE -> {
                badge.visibility = View.VISIBLE
                badge.setText(R.string.label_free)
                badge.setBackgroundResource(R.drawable.bg_badge_free)
            }
            BillingType.NONE -> badge.visibility = View.GONE
        }
    }

    /** The heat row of a list item: tv_heat with its icon iv_heat. */
    @JvmStatic
    fun setHeatHolder(holder: BaseViewHolder, heatValue: Double) {
        val text = holder.getViewOrNull<TextView>(R.id.tv_heat) ?: return
        setHeatView(text, heatValue, holder.getViewOrNull(R.id.iv_heat))
    }

    /** Writes the heat as 1234 / 1.2k / 3.4w; a heat of 0 or less hides the label and its icon. */
    @JvmStatic
    fun setHeatView(text: TextView, heatValue: Double, icon: ImageView?) {
        val visible = heatValue > 0
        text.visibility = if (visible) View.VISIBLE else View.GONE
        icon?.visibility = text.visibility
        if (!visible) return
        text.text = when {
            heatValue >= 10_000 -> String.format(Locale.US, "%.1fw", heatValue / 10_000)
            heatValue >= 1_000 -> String.format(Locale.US, "%.1fk", heatValue / 1_000)
            else -> heatValue.toLong().toString()
        }
    }

    /**
     * The signed-in user's latest watched episode from the local watch record, or null. Reads the
     * database: call it off the main thread.
     */
    @JvmStatic
    fun resolveRecentPlay(): RecentPlayUiModel? {
        val uid = AppUtils.getString2("useId")
        val db = AppDatabase.instance ?: return null
        if (uid.isBlank()) return null
        db.openHelper.readableDatabase.query(
            "SELECT seriesId, episodeId, coverUrl, seriesTitle, episodeNumber, watchDurationSec, contentType, updatedAt " +
                "FROM episode_watch_record WHERE userId = ? ORDER BY updatedAt DESC LIMIT 1",
            arrayOf<Any?>(uid)
        ).use { c ->
            if (!c.moveToFirst()) return null
            return RecentPlayUiModel(
                seriesId = c.getString(0).orEmpty(),
                episodeId = c.getString(1).orEmpty(),
                coverUrl = c.getString(2).orEmpty(),
                title = c.getString(3).orEmpty(),
                episodeNumber = c.getInt(4),
                progressSec = c.getInt(5),
                contentType = c.getString(6)?.ifBlank { null } ?: "manju",
                updatedAt = c.getLong(7),
                fromLocal = true,
            )
        }
    }

    /**
     * Binds the recent-play card (root b, cover d, title f, episode g): a null item hides it. A tap
     * opens the item, the close icon (e) dismisses this series. [onResult] hears whether it shows.
     */
    @JvmStatic
    fun bindRecentItem(target: p_2, item: RecentPlayUiModel?, onResult: (Boolean) -> Any?) {
        if (item == null) {
            target.b.visibility = View.GONE
            onResult(false)
            return
        }
        val context = target.b.context
        (target.d as? ImageView)?.let { ImageLoader.loadCover(context, it, item.coverUrl, 4) }
        (target.f as? TextView)?.text = item.title
        (target.g as? TextView)?.text = context.getString(R.string.recent_play_episode, item.episodeNumber)
        target.b.setOnClickListener(ClickTrackListener(context, item, 0))
        target.b.visibility = View.VISIBLE
        onResult(true)
    }

    /** Opens the recent item where it was left: an audio drama's details, else the episode player. */
    @JvmStatic
    fun openRecentPlay(context: Context, item: RecentPlayUiModel) {
        val intent = if (item.contentType == "broadcast_drama") {
            Intent(context, DramaDetailsActivity::class.java).putExtra("seriesId", item.seriesId)
        } else {
            EpisodePlayerLauncher.createIntent(context, item.seriesId, 0).putExtra("episodeId", item.episodeId)
        }
        context.startActivity(intent)
    }

    /**
     * Opens what a home icon names (its targetType, see [HomeIconRoute.SUPPORTED_TARGETS]) for the
     * content [type] ("manju" or "broadcast_drama"). An icon that needs login opens the login
     * screen instead while logged out. [onOpened] runs after a screen was started.
     */
    @JvmStatic
    fun openHomeEntry(fragment: Fragment, icon: HomeIconBean, type: String, onOpened: (() -> Unit)?) {
        val context = fragment.context ?: return
        if (icon.loginRequired && !SessionManager.isLoggedIn()) {
            fragment.startActivity(SessionManager.createLoginIntent(context))
            return
        }
        val param = { key: String -> icon.params?.get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty() }
        val intent = when (icon.targetType) {
            "ranking" -> Intent(context, HomePhbActivity::class.java).putExtra("type", type).putExtra("rankKey", param("rankKey"))
            "weekly_update" -> Intent(context, WeekUpdateActivity::class.java).putExtra("type", type)
            "series_index" -> Intent(context, FilterActivity::class.java).putExtra("type", type)
            "coin_recharge" -> Intent(context, CoinRechargeActivity::class.java)
            "coin_order" -> Intent(context, TradeOrderListActivity::class.java)
            "checkin" -> Intent(context, SignInGiftActivity::class.java)
            "redemption" -> Intent(context, RedeemCenterActivity::class.java)
            "creator_apply" -> Intent(context, CreatorApplyActivity::class.java)
            "feedback" -> Intent(context, FeedbackActivity::class.java)
            "customer_service" -> Intent(context, CustomServiceWebActivity::class.java)
            "following" -> Intent(context, MyFollowingActivity::class.java)
            "my_reward" -> Intent(context, MyRewardActivity::class.java)
            "cache_management" -> Intent(context, MyDownloadActivity::class.java)
            "series_detail" -> Intent(context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", param("seriesId"))
            "episode_play" -> EpisodePlayerLauncher.createIntent(context, param("seriesId"), 0).putExtra("episodeId", param("episodeId"))
            "h5" -> Intent(context, AgreementWebActivity::class.java)
                .putExtra("direct_url", icon.targetUrl.ifBlank { param("url") })
                .putExtra("page_title", icon.name)
            // The app's invite popup, with the user's own invite code.
            "app_share" -> null.also {
                val activity = fragment.activity as? AppCompatActivity ?: return
                XPopup.Builder(activity).asCustom(AppSharePopup(activity, AppUtils.getString("inviteCode"))).show()
            }
            // The home screen's own top tabs, in the order HomeFragment builds them.
            "recommend", "manju", "broadcast_drama" -> null.also {
                (fragment.activity as? IndexActivity)?.setHomeTabPosition(listOf("recommend", "manju", "broadcast_drama").indexOf(icon.targetType))
            }
            else -> null
        } ?: return
        fragment.startActivity(intent)
        onOpened?.invoke()
    }
}
