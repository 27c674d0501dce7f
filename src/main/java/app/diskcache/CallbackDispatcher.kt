/*
 * Packs many unrelated one-argument callbacks into one function object. The constructor stores an
 * integer kind plus two captured values, and invoke casts the incoming argument and both captures
 * to the types that kind expects. Branches abort a disk cache edit, forward network results into
 * view models, and fill analytics maps with series, episode, redeem and search fields. Others open
 * or set a sleep timer, refresh a fragment list, cancel work, or apply a chosen quality tier to an
 * episode player. Any kind not matched, including anything above 21, falls to the quality-tier
 * branch, and a capture of the wrong runtime type throws ClassCastException at its cast.
 */
package app.diskcache

import android.os.CancellationSignal
import kotlinx.coroutines.Job as Job2
import app.databinding.UserCenterBinding
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.cache.DiskLruCache.Editor as DiskEditor
import app.episode.EpisodeAdapter
import app.event.model.LimitBean
import app.player.PlayerHolder
import app.profile.DelayedListAction
import app.profile.SeriesFragment
import app.adapter.MoreServiceAdapter
import app.comment.VideoTrackUtils
import app.request.AccountViewModel
import app.request.ConfigValue
import app.request.CreatorViewModel
import app.request.DramaViewModel
import app.request.MessageViewModel
import app.request.WeekUpdateSeriesPageRequest
import app.ui.callback.DramaDetailsCallback
import app.ui.callback.MultiCaseLambda
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.RegisterActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog
import com.talvatro.tianju.ui.popup.DramaTimerDialog
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView
import java.io.IOException

/**
 * One-argument callback whose behaviour is selected by [kind]; [owner] and [extra]
 * are the values captured for that kind.
 */
class CallbackDispatcher(
    val kind: Int,
    val owner: Any?,
    val extra: Any?,
) : (Any?) -> Any? {

    /**
     * Returns Unit for every kind, so callers only see side effects; what the argument means
     * changes per kind, and kinds 3 and 4 ignore it entirely.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast only checks that the failure is an IOException; the editor is then
                // aborted while holding the cache's monitor, the same lock CleanupTask takes when
                // it trims that cache.
                value as IOException
                val self = owner as DiskLruCache
                val editor = extra as DiskEditor
                synchronized(self) { editor.abort() }
            }
            1 -> {
                // A null result calls the failure callback in extra instead of the success
                // callback in owner, so exactly one of the two runs.
                val result = value as GetPlayAuthBean?
                if (result != null) {
                    (owner as (GetPlayAuthBean) -> Unit).invoke(result)
                } else {
                    (extra as (String) -> Unit).invoke("")
                }
            }
            2 -> {
                // Null or blank strings such as "  " are dropped; otherwise owner's configValue
                // receives a ConfigValue pairing the string captured in extra with this value.
                val enabled = value as String?
                if (enabled != null && !enabled.isBlank()) {
                    (owner as CreatorViewModel).configValue.l(ConfigValue(extra as String, enabled))
                }
            }
            // Kinds 3 and 4 ignore the argument and push the string captured in extra, which may
            // be null.
            3 -> (owner as MessageViewModel).messageText.i(extra as String?)
            4 -> (owner as DramaViewModel).statusText.l(extra as String?)
            5 -> {
                // The argument is unused, but the cast still requires it to be a non-null String.
                value as String
                (owner as DramaViewModel).weekUpdateRequest.l(extra as WeekUpdateSeriesPageRequest?)
            }
            6 -> {
                val user = value as UserInfoBean?
                val code = user?.inviteCode
                // The invite code is saved before the user is published, and a null user saves a
                // null code; extra runs last, after both steps.
                AppUtils.saveString("inviteCode", code)
                (owner as AccountViewModel).userInfo.l(user)
                (extra as () -> Unit).invoke()
            }
            7 -> {
                val map = value as MutableMap<String, Any?>
                val activity = owner as DramaDetailsActivity
                // series_id and drama_id both take the same seriesId, and drama_name needs extra
                // to be a non-null SeriesDetails.
                map["series_id"] = activity.seriesId
                map["drama_id"] = activity.seriesId
                map["drama_name"] = (extra as SeriesDetails).seriesVo.title
                map["content_type"] = "drama"
            }
            8 -> {
                val map = value as MutableMap<String, Any?>
                val activity = owner as DramaDetailsActivity
                map["series_id"] = activity.seriesId
                val details = activity.seriesDetails
                // series_name is left out of the map, not set to null, when the activity has no
                // details yet.
                if (details != null) {
                    map["series_name"] = details.seriesVo.title
                }
                // is_follow is true only when extra equals 1; null or any other number gives
                // false.
                map["is_follow"] = (extra as Int?) == 1
            }
            9 -> {
                val option = value as LimitBean
                val activity = extra as DramaDetailsActivity
                // The option value "-1" opens the custom timer dialog; any other value is taken as
                // a number of minutes.
                if (option.value == "-1") {
                    (owner as DramaTimerDialog).d()
                    val onConfirm = DramaDetailsCallback(activity, 5)
                    // popup options for the custom timer dialog
                    val info = com.lxj.xpopup.core.PopupInfo()
                    info.a = true
                    info.c = true
                    info.d = null
                    info.e = null
                    info.h = false
                    info.j = null
                    info.m = true
                    info.n = true
                    info.o = false
                    info.p = false
                    info.i = false
                    info.b = false
                    // The popup options are attached to the view before t() is called on it.
                    val view: BasePopupView = DramaTimerCustomDialog(activity, onConfirm)
                    view.a_3 = info
                    view.t()
                } else {
                    // A non-numeric value such as "abc" passes 0 alongside the raw string, while
                    // "30" passes 30 and "30".
                    val minutes = option.value
                    DramaDetailsActivity.setSleepTimer(activity, minutes.toIntOrNull() ?: 0, minutes)
                }
            }
            10 -> {
                val map = value as MutableMap<String, Any?>
                val activity = owner as DramaDetailsActivity
                map["series_id"] = activity.seriesId
                map["drama_id"] = activity.seriesId
                val details = activity.seriesDetails
                    ?: throw UninitializedPropertyAccessException("lateinit property seriesDetails has not been initialized")
                map["drama_name"] = details.seriesVo.title
                val episode = extra as SeriesEpisodeList
                map["episode_id"] = episode.episodeId
                map["episode_no"] = episode.episodeNumber
            }
            11 -> {
                val map = value as MutableMap<String, Any?>
                val activity = owner as FilterActivity
                // Blank parameter values are dropped before joining, so params with one non-blank
                // and one blank value give a single formatted entry with no comma.
                val filter = activity.params.filterValues { !it.isBlank() }
                    .entries
                    .joinToString(",") { MultiCaseLambda.ENTRY_FORMATTER(it) as String }
                map["filter_tags"] = filter
                map["result_count"] = (extra as BasePageResponse<*>).total
            }
            12 -> {
                // The argument is the user's input; extra is passed as the first parameter ahead
                // of it.
                val input = value as String
                (owner as ForgetPasswordActivity).requestVerification(extra as String, input)
            }
            13 -> {
                val map = value as MutableMap<String, Any?>
                map["redeem_code"] = (owner as RedeemCenterActivity).inputText
                map["redeem_type"] = "series"
                val detail = extra as CdKeyQueryBean
                // series_id is stored as text here, while the other branches store seriesId as it
                // is.
                map["series_id"] = detail.seriesId.toString()
                map["series_name"] = detail.title
            }
            14 -> {
                val input = value as String
                (owner as RegisterActivity).sendCode(extra as String, input)
            }
            15 -> {
                val map = value as MutableMap<String, Any?>
                // The search keyword is the captured owner itself and may be null.
                map["keyword"] = owner as String?
                map["result_count"] = (extra as BasePageResponse<*>).total
            }
            16 -> {
                val map = value as MutableMap<String, Any?>
                val activity = owner as SeriesNewDetailsActivity
                map["series_id"] = activity.seriesId
                map["series_name"] = activity.seriesName
                map["is_follow"] = (extra as Int?) == 1
            }
            17 -> {
                val map = value as MutableMap<String, Any?>
                map["series_id"] = (owner as SeriesNewDetailsActivity).seriesId
                map["series_name"] = (extra as SeriesDetails).seriesVo.title
                map["content_type"] = "series"
                // content_type and source are fixed literals in this branch.
                map["source"] = "unknown"
            }
            18 -> {
                val map = value as MutableMap<String, Any?>
                map["notification_id"] = (owner as SystemNotificationDetailActivity).notificationId
                map["notification_title"] = extra as String?
            }
            19 -> {
                val items = value as List<*>
                val fragment = owner as SeriesFragment
                val binding = fragment.binding
                // only apply the result to the view it was requested for
                if (binding === extra as UserCenterBinding? && fragment.view != null) {
                    fragment.isLoading = false
                    fragment.hasCache = true
                    (fragment.adapter.value as MoreServiceAdapter).setList(items as List<Any>)
                    fragment.updateLoadState()
                    SeriesFragment.stopRefreshing(fragment)
                }
            }
            20 -> {
                value as Throwable?
                (owner as CancellationSignal?)?.cancel()
                (extra as Job2).cancel(null)
            }
            21 -> {
                val flag = value as Boolean
                val video = extra as AUIVideoFunctionListView
                // true scrolls to the selected item and suppresses item clicks; false posts a
                // DelayedListAction to the view instead.
                if (flag) {
                    (owner as EpisodePlayerActivity).scrollToSelected()
                    video.setSuppressItemClick(true)
                } else {
                    video.post(DelayedListAction(video, 2))
                }
            }
            else -> {
                // Any Number is accepted and truncated to Int, so 2.7 becomes 2.
                val qualityTier = (value as Number).toInt()
                val activity = owner as EpisodePlayerActivity
                val episode = extra as SeriesEpisodeList
                // The raw tier is recorded in the activity's map and on the episode before any
                // view lookup, so it is kept even when the episode is not in the list.
                activity.episodeIndexMap[episode.episodeId] = qualityTier
                episode.selectedQualityTier = qualityTier
                // The position is matched by episodeId, so a different SeriesEpisodeList instance
                // for the same episode still matches.
                val itemIndex = activity.episodeList.indexOfFirst { it.episodeId == episode.episodeId }
                if (itemIndex >= 0) {
                    val video = activity.episodePlayerActivityLayoutBinding.videoList as AUIVideoFunctionListView
                    val items = video.items
                    if (itemIndex < items.size) {
                        // Tiers below -1 are clamped for the visible item, so -3 becomes -1 there
                        // while the map and episode above keep -3.
                        val tier = maxOf(-1, qualityTier)
                        items[itemIndex].selectedQualityTier = tier
                        var holder: PlayerHolder? = EpisodeAdapter.playerOf(video.getHolderAt(itemIndex))
                        // When the holder at that position yields no player, the adapter's players
                        // are read at the same index.
                        if (holder == null) {
                            val adapter = video.episodeAdapter
                            if (adapter != null) {
                                holder = adapter.players.get(itemIndex) as PlayerHolder?
                            }
                        }
                        if (holder != null) {
                            holder.selectQuality(tier, true)
                        } else {
                            // With no player found, a toast describing the tier is shown instead
                            // of switching quality.
                            AppUtils.showToast(VideoTrackUtils.trackDescription(video.hostContext, tier))
                        }
                        // The page's label is refreshed whether or not a player switched; the page is
                        // not bound again, so it plays on.
                        video.getHolderAt(itemIndex)?.updateQualityText()
                    }
                }
            }
        }
        return Unit
    }
}
