/*
 * Handles RecommendFragment callbacks by caseId, casting the single argument to the type each case
 * expects, so a wrong type throws ClassCastException. The cases cover feed visibility, arriving
 * series details, the detail sheet's related list and follow state, and like sync. They also
 * handle page results, page selection, play records, opening a series or episode, window-focus
 * counting and list-mode switching. Most cases read and write shared fragment state: dramas,
 * detailMap, titleMap, the pending ids, currentIdx and the resume fields. Selection and click
 * events index into dramas and ignore indices that page results have not filled yet.
 */
package app.profile

import app.comment2.ProfileSlideController
import app.event.model.EpisodeClickEvent
import app.event.model.EpisodeInteractSyncEvent
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.IndexActivity
import app.player.EpisodePlayerLauncher

class SeriesEventHandler(
    val caseId: Int,
    val fragment: RecommendFragment
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseId) {
            // The Boolean says whether the feed is shown. When hidden, the comment and detail
            // sheets close. The profile slide closes whenever the host is inactive, whatever the
            // Boolean says.
            0 -> {
                val shown = p1 as Boolean
                if (!shown) {
                    fragment.commentSheetController?.collapseIfExpanded()
                }
                if (!shown) {
                    fragment.detailSheetController?.hideSheet {}
                }
                if (!fragment.isHostActive()) {
                    fragment.userProfileSlideHost?.closeIfOpen(false)
                }
                val hostShown = shown
                if (fragment.homeRecommendFragmentLayoutBinding != null) {
                    // Playback resumes only when the feed is shown, the host is active and no user
                    // profile is showing; every other combination resets selection. Nothing here
                    // runs once the binding is gone.
                    if (!(hostShown && fragment.isHostActive() && !fragment.isUserProfileShowing())) {
                        fragment.resetSelection()
                    } else {
                        fragment.scheduleResume()
                    }
                }
            }
            1 -> {
                val detail = p1 as SeriesDetails
                val seriesId = detail.seriesVo.seriesId
                fragment.detailMap[seriesId] = detail
                fragment.pendingTitleIds.remove(seriesId)
                // A missing creator profile gives an empty userId, which skips every profile
                // update in the block below.
                val userId = detail.creatorUserProfileVo?.userId.orEmpty()
                if (userId.isNotBlank()) {
                    fragment.titleMap[seriesId] = userId
                    fragment.showUserProfile(userId)
                    if (fragment.userProfileSlideHost?.isOpen() == true) {
                        val currentSeriesId = fragment.getCurrentSeriesId()
                        // The open profile panel changes only when the series on screen maps to
                        // this same userId. A detail for some other item therefore leaves the
                        // panel alone.
                        if (currentSeriesId != null && fragment.titleMap[currentSeriesId] == userId) {
                            fragment.userProfileSlideHost?.showUserInfo(userId)
                        }
                    }
                    // An expanding comment sheet is reopened for its current episode with this
                    // userId, under the same on-screen check.
                    if (fragment.commentSheetController.bottomSheet.expanding) {
                        val currentSeriesId = fragment.getCurrentSeriesId()
                        if (currentSeriesId != null && fragment.titleMap[currentSeriesId] == userId) {
                            fragment.commentSheetController.let { it.open(it.episodeId, userId) }
                        }
                    }
                }
                // A pending jump is consumed only when this seriesId equals pendingSeriesId. Both
                // pending fields are then cleared, and the jump is used only if it targets this
                // series. For example, pendingSeriesId A with a jump for B clears both and shows
                // nothing.
                val toShow = if (seriesId == fragment.pendingSeriesId) {
                    fragment.pendingSeriesId = null
                    val pending = fragment.pendingEpisodeJump
                    fragment.pendingEpisodeJump = null
                    if (pending == null || pending.seriesId != seriesId) {
                        null
                    } else {
                        pending
                    }
                } else {
                    null
                }
                if (toShow != null) {
                    fragment.showSeriesDetail(detail, toShow)
                }
                // On a match with lastSeriesId the marker is cleared, and the profile slide opens
                // for the creator only when userId is non-blank.
                val lastSeriesId = fragment.lastSeriesId
                if (lastSeriesId != null && lastSeriesId == seriesId) {
                    fragment.lastSeriesId = null
                    if (userId.isNotBlank() && userId.isNotBlank()) {
                        fragment.userProfileSlideHost?.let { host ->
                            host.openUserProfile(userId)
                        }
                    }
                }
            }
            // The rows go to the detail sheet's related list; the star-projected response passes
            // them without a typed check.
            2 -> {
                val payload = p1 as BasePageResponse<*>
                fragment.detailSheetController?.relatedAdapter?.setItems(payload.rows)
            }
            3 -> {
                val seriesId = p1 as Boolean
                fragment.detailSheetController?.setFollowState(seriesId)
            }
            // The Int is only type-checked. The last shown series' detail is reloaded, and nothing
            // happens if no detail has been shown yet.
            4 -> {
                p1 as Int
                val seriesId = fragment.lastSeriesDetail?.seriesVo?.seriesId
                if (seriesId != null) {
                    fragment.viewModel.loadSeriesDetail(seriesId)
                }
            }
            // The callback's index is used to redraw that holder's controls. The whole update is
            // skipped when the view is gone or dramas is empty.
            5 -> {
                p1 as EpisodeInteractSyncEvent
                if (fragment.homeRecommendFragmentLayoutBinding != null && fragment.dramas.isNotEmpty()) {
                    AppUtils.applyLikeUpdates(fragment.dramas) { index, _ ->
                        fragment.homeRecommendFragmentLayoutBinding?.auiVideoListView?.updateHolderControls(index)
                    }
                }
            }
            // The Int is ignored, and playback starts only if autoPlayIfAllowed permits it.
            6 -> {
                p1 as Int
                fragment.autoPlayIfAllowed()
            }
            // Page 1 clears dramas and replaces the view's episodes starting at position 0; later
            // pages are appended to both.
            7 -> {
                val items = p1 as List<SeriesEpisodeList>
                // The non-null assertion throws if a page arrives after the view is destroyed.
                val binding = fragment.homeRecommendFragmentLayoutBinding!!
                val list = items.toMutableList()
                val currentPage = fragment.page
                val data = fragment.dramas
                if (currentPage == 1) {
                    data.clear()
                    binding.auiVideoListView.setEpisodes(list, 0, null)
                } else {
                    binding.auiVideoListView.appendEpisodes(list)
                }
                data.addAll(list)
                // Detail is requested for the first item of the whole list, not of the new page,
                // so after page 2 it is still page 1's first series.
                data.firstOrNull()?.seriesId?.let { fragment.requestSeriesDetail(it) }
                val title = fragment.getCurrentSeriesTitle().takeIf { it.isNotBlank() }
                if (title != null) {
                    fragment.showUserProfile(title)
                }
                // Posting to the root view runs scheduleResume on a later main-thread pass rather
                // than inside this callback.
                binding.root.post { fragment.scheduleResume() }
            }
            // A page selection is ignored unless the fragment is resumed, the host is active and
            // landscape fullscreen is off.
            8 -> {
                val index = p1 as Int
                if (fragment.isResumed && fragment.isHostActive()) {
                    if (!fragment.landscapeListModeController.fullscreen) {
                        fragment.currentIdx = index
                        // currentIdx is stored even for an out-of-range index. Detail, profile and
                        // the play record (progress 0, not finished) happen only for valid ones.
                        if (index in fragment.dramas.indices) {
                            fragment.requestSeriesDetail(fragment.dramas[index].seriesId)
                            val title = fragment.getCurrentSeriesTitle().takeIf { it.isNotBlank() }
                            if (title != null) {
                                fragment.showUserProfile(title)
                            }
                            if (fragment.userProfileSlideHost?.isOpen() == true) {
                                val profileTitle = fragment.getCurrentSeriesTitle().takeIf { it.isNotBlank() }
                                if (profileTitle != null) {
                                    fragment.userProfileSlideHost?.showUserInfo(profileTitle)
                                }
                            }
                            val series = fragment.dramas[index]
                            fragment.viewModel.recordPlay(
                                PlayRecordParam(
                                    episodeId = series.episodeId,
                                    isFinished = 0,
                                    progress = 0,
                                    seriesId = series.seriesId
                                )
                            )
                        }
                    }
                }
            }
            // Records the clicked episode's progress, only while resumed and active and only for
            // an index inside dramas.
            9 -> {
                val event = p1 as EpisodeClickEvent
                if (fragment.isResumed && fragment.isHostActive() && event.episodeIndex in fragment.dramas.indices) {
                    val series = fragment.dramas[event.episodeIndex]
                    fragment.viewModel.recordPlay(
                        PlayRecordParam(
                            episodeId = series.episodeId,
                            isFinished = 0,
                            progress = event.progress,
                            seriesId = series.seriesId
                        )
                    )
                }
            }
            10 -> {
                val item = p1 as SeriesListBean
                val seriesId = item.seriesId
                // A null or blank seriesId does nothing. Otherwise the current position, played
                // time and shouldResumeAfterLoad are saved before selection is reset and the
                // player activity starts.
                if (!seriesId.isNullOrBlank()) {
                    val list = fragment.homeRecommendFragmentLayoutBinding!!.auiVideoListView
                    val selectedIndex = list.currentPosition
                    fragment.resumeIndex = selectedIndex
                    fragment.currentIdx = selectedIndex
                    fragment.resumeProgressMs = list.getPlayedPosition(selectedIndex).toLong()
                    fragment.shouldResumeAfterLoad = true
                    fragment.resetSelection()
                    val intent = EpisodePlayerLauncher.createIntent(fragment.baseActivity, seriesId, 0)
                        .putExtra("preferLastWatched", false)
                    fragment.startActivity(intent)
                }
            }
            // Tracks focus losses on IndexActivity: plus one on a loss, minus one on a regain,
            // floored at 0 so extra regains cannot go negative.
            11 -> {
                val isLost = p1 as Boolean
                (fragment.baseActivity as? IndexActivity)?.let { host ->
                    host.focusLossCount = if (isLost) {
                        host.focusLossCount + 1
                    } else {
                        (host.focusLossCount - 1).coerceAtLeast(0)
                    }
                    // The bar refreshes only when a regain brings the count to 0 and the window
                    // has focus. For example, two losses then one regain leave 1, so there is no
                    // refresh.
                    if (!isLost && host.focusLossCount == 0 && host.hasWindowFocus()) {
                        host.refreshBarState()
                    }
                }
            }
            // getOrNull makes an out-of-range index, or a missing detail, open nothing.
            12 -> {
                val index = (p1 as Number).toInt()
                fragment.lastSeriesDetail?.episodes?.getOrNull(index)?.let { fragment.openEpisodePlayer(it) }
            }
            13 -> {
                val index = (p1 as Number).toInt()
                fragment.lastSeriesDetail?.episodes?.getOrNull(index)?.let { episode ->
                    fragment.detailSheetController?.hideSheet {
                        fragment.openEpisodePlayer(episode)
                    }
                }
            }
            else -> {
                // true means list mode, which resets selection; false starts playback.
                val listMode = p1 as Boolean
                if (listMode) {
                    fragment.resetSelection()
                } else {
                    fragment.startPlayback()
                }
            }
        }
    }
}
