/*
 * Coordinates the like, collect and follow actions for the episodes shown in an
 * AUIVideoFunctionListView. State is keyed by "currentUserId/id", where the id is a seriesId, an
 * episodeId or a creator userId. Requests run in the owner's lifecycleScope, and their results are
 * written both into the SeriesEpisodeList items returned by the episodes lambda and into the
 * list's view holders. The companion sets are shared by every instance, so two controllers for the
 * same user block each other's duplicate collect and like requests. Because init registers the
 * controller as a lifecycle observer, onResume re-queries collect and follow state for the
 * selected item, and FollowTracker broadcasts are applied only when they concern the selected
 * episode's creator.
 */
package app.comment2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.comment.FollowTracker
import app.event.model.EpisodeInteractSyncEvent
import app.home.ApiClient
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// 剧集操作控制器，处理点赞/关注及相关 UI 刷新。
class EpisodeActionController(
    private val owner: LifecycleOwner,
    val listView: AUIVideoFunctionListView,
    private val episodes: () -> List<SeriesEpisodeList>,
    private val ensureLoggedIn: () -> Boolean
) : DefaultLifecycleObserver {
    /**
     * Holds the collect-status query jobs started by requestFollowStatus, keyed user/seriesId;
     * followSeries cancels the entry before its own request so a late status response cannot
     * overwrite the optimistic count.
     */
    val likeJobs = mutableMapOf<String, Job>()
    /**
     * Keys of collect-status queries in flight; unforced queries skip while a key is present, and
     * the key is removed in the job's finally block.
     */
    val pendingFetchKeys = mutableSetOf<String>()
    /**
     * Follow-state query jobs from refreshFollowState, keyed user/seriesId; they are cancelled
     * whenever a local or broadcast follow state makes the query unnecessary.
     */
    val followJobs = mutableMapOf<String, Job>()
    /**
     * refreshSeriesDetails adds user/seriesId keys so each series detail is fetched once per user,
     * while the follow paths add user/creatorId keys.
     */
    val fetchedKeys = mutableSetOf<String>()
    /**
     * Cached follow flag per "user/creatorId", consulted by refreshFollowState only when the
     * episode carries no local isFollow value.
     */
    val followStates = mutableMapOf<String, Boolean>()
    /**
     * Creator userId recorded per user/seriesId key, taken from creatorUserProfileVo whenever a
     * detail response includes it.
     */
    val userIds = mutableMapOf<String, String>()
    /**
     * Exposes the same lambda, so each call re-reads the current episode list rather than a
     * snapshot.
     */
    val episodesProvider: () -> List<SeriesEpisodeList> get() = episodes

    // 跨实例共享的进行中请求标记与计数。
    companion object {
        /**
         * user/episodeId keys of like requests in flight; while a key is present, toggleLike
         * refuses another toggle for that episode.
         */
        val likedKeys = mutableSetOf<String>()
        private val handledKeys = mutableSetOf<String>()
        /**
         * user/seriesId keys of collect requests in flight; requestFollowStatus also skips these
         * keys so a status query cannot race the collect.
         */
        val followingKeys = mutableSetOf<String>()
        /**
         * Last known collect count per user/seriesId, used when a series has no collectNum of its
         * own.
         */
        val followCounts = mutableMapOf<String, Int>()
        val loginStatus = app.data.EventLiveData<Any?>()

        // 读取当前用户 ID。
        fun currentUserId(): String {
            // The stored value forms the left half of every state key, so keys from different
            // users never collide.
            return AppUtils.getString("useId")
        }
    }

    init {
        // Registration is what delivers onResume below; the observers that follow are bound to the
        // owner and stop with it.
        owner.lifecycle.addObserver(this)
        // Re-setting selectedPosition to its own value is the only reaction to login changes; any
        // refresh comes from that property's setter in the list view.
        loginStatus.observe(owner, Observer { _ ->
            listView.selectedPosition = listView.selectedPosition
        })
        FollowTracker.followState.observe(owner, Observer { payload ->
            val selected = episodes().getOrNull(listView.selectedPosition) ?: return@Observer
            // A broadcast applies only when it names the selected episode's creator, and isSelf is
            // true when that creator is the logged-in user. Cancelling the pending follow query
            // stops its later response from overwriting the broadcast state.
            if (payload.followed && payload.creatorId == creatorUserId(selected)) {
                updateFollowForSeries(payload.creatorId, true, (payload.creatorId == currentUserId()))
                fetchedKeys.add(currentUserId() + "/" + payload.creatorId)
                followJobs.remove(currentUserId() + "/" + selected.seriesId)?.cancel()
                return@Observer
            }
            // The unfollow branch mirrors the follow branch with false; a payload for any other
            // creator is ignored.
            if (!payload.followed && payload.creatorId == creatorUserId(selected)) {
                updateFollowForSeries(payload.creatorId, false, (payload.creatorId == currentUserId()))
                fetchedKeys.add(currentUserId() + "/" + payload.creatorId)
                followJobs.remove(currentUserId() + "/" + selected.seriesId)?.cancel()
            }
        })
    }

    // 追剧/收藏后刷新收藏状态与数量，确保 UI 显示立即一致。
    fun updateSeriesStatus(change: CollectionChange, effectiveCollected: Boolean) {
        // Each matching seriesVo is replaced with a copy, so list items and holders both show
        // change.count and change.collected; effectiveCollected goes only to the holders.
        episodes().filter { it.seriesId == change.seriesId }.forEach { episode ->
            episode.seriesVo = episode.seriesVo?.copy(
                collectNum = change.count,
                isCollect = change.collected
            )
        }
        listView.updateHoldersState(change.seriesId, change.count, change.collected, effectiveCollected)
    }

    // 判断是否为当前登录用户。
    fun isCurrentUser(userId: String): Boolean {
        // Returns false while logged out, even when the IDs match.
        return SessionManager.isLoggedIn() && userId == currentUserId()
    }

    // 补齐创作者信息并返回其 userId。
    suspend fun loadCreatorProfile(episode: SeriesEpisodeList): String {
        // A creator that is already known returns at once with no network call.
        val existing = creatorUserId(episode)
        if (existing.isNotBlank()) {
            return existing
        }
        val response = ApiClient.getService().getSeriesDetail(episode.seriesId)
        // A non-200 code becomes an IllegalStateException carrying the server msg, which showError
        // displays.
        if (response.code != 200) {
            throw IllegalStateException(response.msg.toString())
        }
        // Prefers the detail's creatorUserProfileVo and falls back to the series' own
        // createUserInfo.
        val creator = response.data.creatorUserProfileVo ?: response.data.seriesVo.createUserInfo
        // The creator is set in place on every list item of the series, and then on the given
        // episode, which may not be one of the list objects.
        episodes().filter { it.seriesId == episode.seriesId }.forEach { item ->
            item.seriesVo?.createUserInfo = creator
        }
        episode.seriesVo?.createUserInfo = creator
        // Returns an empty string when neither source names a creator; callers treat a blank id as
        // unknown.
        return creator?.userId.orEmpty()
    }

    // 统一错误提示，兼容接口 msg。
    fun showError(error: Exception) {
        // Only an IllegalStateException with a non-blank message shows its own text; every other
        // error shows the network-failed string.
        val message = (error as? IllegalStateException)?.message
            ?.takeIf { it.isNotBlank() }
            ?: listView.context.getString(R.string.app_network_failed)
        AppUtils.showToast(message)
    }

    // 提取创作者 userId，用于关注逻辑。
    private fun creatorUserId(episode: SeriesEpisodeList): String {
        // Any missing link in the chain yields an empty string rather than null.
        return episode.seriesVo?.createUserInfo?.userId.orEmpty()
    }


    // 生命周期回调：刷新当前选中项的收藏与关注状态。
    override fun onResume(owner: LifecycleOwner) {
        val selected = episodes().getOrNull(listView.selectedPosition) ?: return
        // force = true bypasses the pending-key check, so a resume always re-queries collect
        // status unless a collect or status job is still running.
        requestFollowStatus(selected, true)
        val targetUserId = creatorUserId(selected)
        val userId = currentUserId()
        val key = "$userId/$targetUserId"
        // Dropping the cached flag only matters when the episode lacks a local isFollow, because
        // refreshFollowState reads the local flag first.
        followStates.remove(key)
        refreshFollowState(selected)
    }

    // 收藏状态查询，带登录与去重保护。
    private fun requestFollowStatus(episode: SeriesEpisodeList, force: Boolean) {
        val userId = currentUserId()
        val episodeId = userId + "/" + episode.seriesId
        // While logged out, the holders show the series as not collected and keep its current
        // count (0 if unknown), and no request is sent.
        if (!SessionManager.isLoggedIn()) {
            listView.updateHoldersState(
                episode.seriesId,
                episode.seriesVo?.collectNum ?: 0,
                false,
                false
            )
            return
        }
        // Skips a blank seriesId, a collect in flight for this user, and a status job that is
        // still active.
        if (episode.seriesId.isBlank() || followingKeys.contains(episodeId) || likeJobs[episodeId]?.isActive == true) {
            return
        }
        if (!force && pendingFetchKeys.contains(episodeId)) {
            return
        }
        pendingFetchKeys.add(episodeId)
        // Seeds the fallback count from followCounts; the response replaces it only when it
        // carries collectNum, and followCounts itself is not updated here.
        var previousCount = followCounts[episodeId] ?: 0
        likeJobs[episodeId] = owner.lifecycleScope.launch {
            try {
                // The series detail carries the collect count and flag.
                val response = ApiClient.getService().getSeriesDetail(episode.seriesId)
                if (response.code != 200) {
                    throw IllegalStateException(response.msg.toString())
                }
                val status = response.data?.seriesVo
                previousCount = if (status?.collectNum != null) status.collectNum else previousCount
                // The server's isCollect fills both the collected and the effective-collected
                // flag.
                listView.updateHoldersState(
                    episode.seriesId,
                    if (status?.collectNum != null) status.collectNum else previousCount,
                    status?.isCollect == true,
                    status?.isCollect == true
                )
            } catch (e: Exception) {
            } finally {
                // Runs on success, failure and cancellation, so a later unforced query is never
                // blocked forever.
                pendingFetchKeys.remove(episodeId)
            }
        }
    }

    // 关注状态刷新，优先用本地数据，缺失时再查询接口。
    fun refreshFollowState(episode: SeriesEpisodeList) {
        // Collect status is refreshed first, and the follow logic below runs only for a logged-in
        // user.
        requestFollowStatus(episode, false)
        if (!SessionManager.isLoggedIn()) {
            return
        }
        val userId = currentUserId()
        val episodeId = userId + "/" + episode.seriesId
        val targetUserId = creatorUserId(episode)
        // The local flag is trusted only when the creator is known; a value of 1 means followed.
        // For example, isFollow 0 with creator "u9" marks u9 unfollowed without any request.
        val localFollow = episode.seriesVo?.isFollow.takeIf { targetUserId.isNotBlank() }
        if (localFollow != null) {
            val followed = localFollow.toInt() == 1
            followJobs.remove(episodeId)?.cancel()
            val followKey = "$userId/$targetUserId"
            followStates[followKey] = followed
            updateFollowForSeries(targetUserId, followed, false)
            return
        }
        // Allows only one follow query per series at a time.
        if (followJobs[episodeId]?.isActive == true) {
            return
        }
        val followKey = "$userId/$targetUserId"
        val cachedFollow = followStates[followKey]
        if (cachedFollow != null) {
            // 已存在缓存状态时，直接复用避免重复请求。
            updateFollowForSeries(targetUserId, cachedFollow, false)
            return
        }
        followJobs[episodeId] = owner.lifecycleScope.launch {
            try {
                val countResp = ApiClient.getService().getSeriesDetail(episode.seriesId)
                if (countResp.code != 200) {
                    throw IllegalStateException(countResp.msg.toString())
                }
                // A profile is accepted only if it matches the known creator, or if no creator was
                // known yet.
                val seriesProfile = countResp.data?.creatorUserProfileVo?.takeIf {
                    targetUserId.isBlank() || it.userId == targetUserId
                } ?: countResp.data?.seriesVo?.createUserInfo?.takeIf {
                    targetUserId.isBlank() || it.userId == targetUserId
                }
                if (seriesProfile != null) {
                    episodes().filter {
                        it.seriesId == episode.seriesId
                    }.forEach { item ->
                        item.seriesVo = item.seriesVo?.copy(createUserInfo = seriesProfile)
                    }
                    episode.seriesVo = episode.seriesVo?.copy(createUserInfo = seriesProfile)
                }
                countResp.data?.creatorUserProfileVo?.let {
                    userIds[episodeId] = it.userId.orEmpty()
                }
                // The series counts as followed when either the series flag or the creator profile
                // flag equals 1.
                val isFollow = countResp.data?.seriesVo?.isFollow == 1 ||
                    countResp.data?.creatorUserProfileVo?.isFollow == 1
                // When the creator was unknown before the request, its id is read from the profile
                // just stored on the episode.
                val latestTargetUserId = if (targetUserId.isNotBlank()) {
                    targetUserId
                } else {
                    creatorUserId(episode)
                }
                episode.seriesVo = episode.seriesVo?.copy(isFollow = if (isFollow) 1 else 0)
                val latestKey = "$userId/$latestTargetUserId"
                followStates[latestKey] = isFollow
                fetchedKeys.add(latestKey)
                updateFollowForSeries(latestTargetUserId, isFollow, false)
            } catch (e: Exception) {
            }
        }
    }

    // 收藏操作入口，计数后异步请求。
    fun followSeries(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn() || episode.seriesId.isBlank()) {
            return
        }
        val userId = currentUserId()
        val episodeId = userId + "/" + episode.seriesId
        // A second tap while the collect is in flight is ignored.
        if (followingKeys.contains(episodeId)) {
            return
        }
        followingKeys.add(episodeId)
        // The count grows from the series collectNum, falling back to followCounts, then 0.
        val currentCount = episode.seriesVo?.collectNum ?: followCounts[episodeId] ?: 0
        // For example, collectNum 5 gives nextCount 6, which is stored at once and restored to 5
        // in finally if the request fails.
        val nextCount = currentCount + 1
        followCounts[episodeId] = nextCount
        likeJobs.remove(episodeId)?.cancel()
        var collected = false
        owner.lifecycleScope.launch {
            try {
                val response = ApiClient.getService().toggleCollect(episode.seriesId)
                if (response.code != 200) {
                    throw IllegalStateException(response.msg.toString())
                }
                // collected is set before the creator lookup, so an error in loadCreatorProfile
                // still shows a toast but keeps the count at nextCount.
                collected = true
                episode.seriesVo = episode.seriesVo?.copy(
                    collectNum = nextCount,
                    isCollect = true
                )
                listView.updateHoldersState(episode.seriesId, nextCount, true, true)
                // A successful collect also marks the series creator as followed across the list.
                val targetUserId = loadCreatorProfile(episode)
                updateFollowForSeries(targetUserId, true, isCurrentUser(targetUserId))
            } catch (e: Exception) {
                showError(e)
            } finally {
                // The count stays at nextCount only when the request succeeded.
                followCounts[episodeId] = if (collected) nextCount else currentCount
                // Clearing the key last lets a new collect start only after the count has been
                // settled.
                followingKeys.remove(episodeId)
            }
        }
    }

    // 每个剧集只拉取一次详情并绑定创作者信息。
    fun refreshSeriesDetails(episode: SeriesEpisodeList) {
        if (!ensureLoggedIn()) {
            return
        }
        val userId = currentUserId()
        val episodeId = userId + "/" + episode.seriesId
        // add returns false for a key already present, so each user/series pair is fetched once
        // unless a failure removes the key.
        if (!fetchedKeys.add(episodeId)) {
            return
        }
        owner.lifecycleScope.launch {
            try {
                val response = ApiClient.getService().getSeriesDetail(episode.seriesId)
                if (response.code != 200) {
                    throw IllegalStateException(response.msg.toString())
                }
                // Falls back to the episode's existing creator so a sparse response does not clear
                // it.
                val seriesProfile = response.data?.creatorUserProfileVo ?: response.data?.seriesVo?.createUserInfo
                    ?: episode.seriesVo?.createUserInfo
                episodes().filter { it.seriesId == episode.seriesId }.forEach { item ->
                    item.seriesVo = item.seriesVo?.copy(createUserInfo = seriesProfile)
                }
                episode.seriesVo = episode.seriesVo?.copy(createUserInfo = seriesProfile)
                response.data?.creatorUserProfileVo?.let {
                    userIds[episodeId] = it.userId.orEmpty()
                }
                val isFollow = response.data?.seriesVo?.isFollow == 1 ||
                    response.data?.creatorUserProfileVo?.isFollow == 1
                episode.seriesVo = episode.seriesVo?.copy(isFollow = if (isFollow) 1 else 0)
                // The creator is read after the update above, so the follow key uses the freshest
                // creator id.
                val targetUserId = creatorUserId(episode)
                val followKey = "$userId/$targetUserId"
                followStates[followKey] = isFollow
                updateFollowForSeries(targetUserId, isFollow, false)
            } catch (e: Exception) {
                // Removing the key on failure allows a later call to retry.
                fetchedKeys.remove(episodeId)
            }
        }
    }

    // 点赞/取消点赞，先乐观更新再异步请求。
    fun toggleLike(episode: SeriesEpisodeList, liked: Boolean): Boolean {
        // Returns false when not logged in. While a request for this episode is in flight, it
        // returns true only for a like request on an episode that is already liked.
        if (!ensureLoggedIn()) {
            return false
        }
        val userId = currentUserId()
        val episodeId = userId + "/" + episode.episodeId
        if (likedKeys.contains(episodeId)) {
            return liked && episode.isLike == 1
        }
        // liked = true asks only for a like, so an episode that is already liked needs no request;
        // liked = false always toggles.
        if (liked && episode.isLike == 1) {
            return true
        }
        val prevLike = episode.isLike
        val prevCount = episode.likeCount
        val nextLike = if (prevLike == 1) 0 else 1
        // The count moves by one toward the new state and never drops below zero: 10 liked becomes
        // 11, and an unlike on 0 stays 0.
        val optimisticCount = (prevCount + if (nextLike == 1) 1 else -1).coerceAtLeast(0)
        likedKeys.add(episodeId)
        // The optimistic update is applied before the request so the UI reacts immediately.
        updateLikeState(episode, nextLike, optimisticCount)
        owner.lifecycleScope.launch {
            try {
                val response = if (nextLike == 1) {
                    ApiClient.getService().toggleEpisodeLike(episode.episodeId)
                } else {
                    ApiClient.getService().toggleEpisodeLike(episode.episodeId)
                }
                if (response.code != 200) {
                    throw IllegalStateException(response.msg.toString())
                }
                // Re-applying the same values broadcasts the sync event again once the server has
                // confirmed it.
                updateLikeState(episode, nextLike, optimisticCount)
            } catch (e: Exception) {
                // Failure restores the exact previous flag and count captured before the
                // optimistic update.
                updateLikeState(episode, prevLike, prevCount)
                showError(e)
            } finally {
                // The key is released in every case, so the next toggle is accepted.
                likedKeys.remove(episodeId)
            }
        }
        return true
    }

    // 关注状态统一刷新：同步 UI 与本地数据。
    fun updateFollowForSeries(userId: String, isFollow: Boolean, isSelf: Boolean) {
        val targetUserId = userId
        // Every episode by this creator is updated, not only the selected one.
        episodes().filter { creatorUserId(it) == targetUserId }.forEach { episode ->
            val seriesVo = episode.seriesVo ?: return@forEach
            // The series-level flag is overwritten only when already present, so a null flag stays
            // null and refreshFollowState keeps falling through to its cache or query.
            if (seriesVo.isFollow != null) {
                seriesVo.isFollow = if (isFollow) 1 else 0
            }
            seriesVo.createUserInfo = seriesVo.createUserInfo?.copy(isFollow = if (isFollow) 1 else 0)
        }
        // Every index in dataList is visited; indices without a holder are skipped.
        for (index in 0 until listView.dataList.size) {
            listView.findHolderAt(index)?.updateFollowState(targetUserId, isFollow, isSelf)
        }
    }

    // 点赞状态刷新并广播事件。
    fun updateLikeState(episode: SeriesEpisodeList, isLike: Int, likeCount: Int) {
        // Writes to the passed episode and to every list item with the same episodeId, which may
        // be different objects, refreshes the holder at each matching index, and then merges a
        // sync event through AppUtils.
        episode.isLike = isLike
        episode.likeCount = likeCount
        episodes().forEachIndexed { index, item ->
            if (item.episodeId == episode.episodeId) {
                item.isLike = isLike
                item.likeCount = likeCount
                listView.findHolderAt(index)?.updateLikeState(item)
            }
        }
        AppUtils.mergeEpisodeState(EpisodeInteractSyncEvent(episode.episodeId, isLike, likeCount))
    }
}
