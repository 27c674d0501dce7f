/*
 * Routes the episode list's FollowListener callbacks to the episode player activity. Most go to
 * its playbackController. Others open the series screen, the creator's profile, a share popup, the
 * quality dialog or one of the sheets. Handlers that switch sheets close the open one first and
 * post the next step 350 ms later on the activity's container view.
 */
package app.comment2

import android.content.Intent
import android.widget.FrameLayout
import app.listener.FollowListener
import popup.PopupOptions
import app.task.DelayedReply
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.lxj.xpopup.core.BasePopupView

class EpisodeActionHandler(val activity: EpisodePlayerActivity) : FollowListener {
    override fun onLikeClick(episode: SeriesEpisodeList) {
        activity.playbackController.refreshFollowState(episode)
    }

    override fun onSeriesClick(seriesEpisodeList: SeriesEpisodeList) {
        // The episode's own series id wins, the activity's id is the fallback, and with both blank
        // nothing opens.
        val seriesId = seriesEpisodeList.seriesId.ifBlank { activity.seriesId }
        if (seriesId.isBlank()) return
        activity.startActivity(Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
    }

    override fun onFollowClick(seriesEpisodeList: SeriesEpisodeList) {
        // The profile target is the series creator from the activity's loaded details, not from
        // the episode. Without details the id is empty and the click does nothing.
        val userId = activity.seriesDetails?.creatorUserProfileVo?.userId.orEmpty()
        if (userId.isBlank() || userId.isBlank()) return
        activity.userProfileController?.openUserProfile(userId)
    }

    override fun onSubscribeClick(episode: SeriesEpisodeList) {
        activity.playbackController.followSeries(episode)
    }

    override fun onShareClick(seriesEpisodeList: SeriesEpisodeList) {
        // Popup options are set field by field and then handed to the share popup.
        val options = PopupOptions()
        options.autoDismiss = true
        options.anchorView = null
        options.watchView = null
        options.autoFocusEditText = false
        options.hasShadowBg = true
        options.popupCallback = null
        options.hasAnimation = true
        options.moveUpToKeyboard = false
        options.clickThrough = false
        options.keyboardAutoHide = true
        options.dismissOnBackPressed = true
        options.dismissOnTouchOutside = true
        val view: BasePopupView = SeriesSharePopup(activity, seriesEpisodeList)
        view.a_3 = options
        view.t()
    }

    /**
     * Collect and download both call toggleLike with true, and undownload calls it with false;
     * only this one returns the result.
     */
    override fun onCollectClick(episode: SeriesEpisodeList): Boolean = activity.playbackController.toggleLike(episode, true)

    override fun onUndownloadClick(seriesEpisodeList: SeriesEpisodeList) {
        activity.playbackController.toggleLike(seriesEpisodeList, false)
    }

    override fun onFavoriteClick(episode: SeriesEpisodeList) {
        activity.playbackController.refreshSeriesDetails(episode)
    }

    override fun onMoreClick(seriesEpisodeList: SeriesEpisodeList) {
        activity.showQualityDialog()
    }

    override fun onDownloadClick(seriesEpisodeList: SeriesEpisodeList) {
        activity.playbackController.toggleLike(seriesEpisodeList, true)
    }

    override fun onReplyClick(seriesEpisodeList: SeriesEpisodeList) {
        val episodeId = seriesEpisodeList.episodeId
        val authorId = activity.seriesDetails?.creatorUserProfileVo?.userId.orEmpty()
        // Without a comment controller the reply click is ignored.
        val panel = activity.commentSheetController ?: return
        val seriesSheetController = activity.seriesSheetController
        if (seriesSheetController?.sheetVisible == true) {
            // Close the series sheet first, then open the comments once it has gone
            seriesSheetController.hideSheet(null)
            (activity.episodePlayerActivityLayoutBinding.containerView as FrameLayout).postDelayed(DelayedReply(activity, episodeId, authorId, 2), 350L)
        } else {
            // Opens directly with the episode and author ids and two empty strings.
            panel.open(episodeId, authorId, "", "")
        }
    }

    override fun onCommentClick(seriesEpisodeList: SeriesEpisodeList) {
        val panel = activity.commentSheetController
        // An expanding comment sheet is collapsed first, and DelayedAction2 follows 350 ms later;
        // otherwise showDetailSheet runs at once.
        if (panel != null && panel.bottomSheet.expanding) {
            panel.collapseIfExpanded()
            (activity.episodePlayerActivityLayoutBinding.containerView as FrameLayout).postDelayed(DelayedAction2(activity, 3), 350L)
        } else {
            activity.showDetailSheet()
        }
    }

    /**
     * Skip clicks are accepted and ignored.
     */
    override fun onSkipClick(seriesEpisodeList: SeriesEpisodeList) = Unit
}
