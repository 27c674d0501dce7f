/*
 * Adapts one host object to several callback interfaces, casting host to the type each method
 * needs: a ServiceRequest for the binder call, a RecommendFragment for the episode, share and
 * comment actions, and a VideoFeedbackDialog for feedback results. A handler therefore only serves
 * the methods that match what it was built with, and the methods that cast to another type throw.
 * The feed's button callbacks at the end route into the episode actions, which mostly forward to
 * the fragment's video list controller, its sheet controllers and its view model.
 */
package app.series.callback

import android.os.Parcel
import app.base.BaseFragment
import app.binder.ClientApi
import app.binder.ResultCallbackBinder
import app.comment2.ProfileSlideController
import app.episode.EpisodeActionListener
import app.event.model.FeedbackImageItem
import app.factory.InstanceFactory
import app.feedback.FeedbackOption
import app.feedback.FeedbackResultListener
import app.follow.FollowListener
import popup.PopupOptions
import listeners.ListItemViewListener
import app.profile.RecommendFragment
import app.remote.RemoteInvocation
import app.request.ServiceRequest
import app.services.ServiceClient
import app.services.ServiceProxy
import app.tasks.CompletionSource
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.lxj.xpopup.core.BasePopupView

/** 多用途回调：剧集动作、分享、反馈结果、远程服务调用与实例创建。 */
class SeriesEventHandler(
    @JvmField val host: Any?
) : RemoteInvocation, InstanceFactory, FeedbackResultListener, EpisodeActionListener, FollowListener,
    ListItemViewListener {


    /**
     * The ClientApi argument is not kept; only the request becomes host.
     */
    constructor(api: ClientApi?, request: ServiceRequest?) : this(request)

    /**
     * Sends the request to the remote service as a binder transaction; the answer arrives later
     * through ResultCallbackBinder, which completes source.
     */
    override fun transactWithCallback(client: Any?, result: Any?) {
        val serviceClient = client as ServiceClient
        val source = result as CompletionSource
        val callback = ResultCallbackBinder(source)
        val service = serviceClient.service as ServiceProxy
        val data = Parcel.obtain()
        // The remote stub reads the interface token, the callback binder, the presence flag and
        // the request in this order, so the writes must keep the same order.
        data.writeInterfaceToken(service.descriptor)
        data.writeStrongBinder(callback)
        // Optional request: flag 0 for absent, 1 followed by the parcelled request
        val request = host as ServiceRequest?
        if (request == null) {
            data.writeInt(0)
        } else {
            data.writeInt(1)
            request.writeToParcel(data, 0)
        }
        val reply = Parcel.obtain()
        try {
            // Transaction code 1 with flags 0 blocks until the remote side returns; readException
            // rethrows any exception the remote side wrote to the reply.
            service.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    override fun onSeriesResolved(series: SeriesEpisodeList) {
        val fragment = host as RecommendFragment
        // The titleMap value is used as a user id. A non-blank value opens that profile and skips
        // the detail load; a missing or blank value records the series and loads its detail.
        val userId = fragment.titleMap[series.seriesId].orEmpty()
        if (userId.isNotBlank()) {
            if (userId.isNotBlank()) {
                ProfileSlideController.openUserProfile(fragment.userProfileSlideHost, userId)
            }
            return
        }
        fragment.lastSeriesId = series.seriesId
        fragment.viewModel.loadSeriesDetail(series.seriesId)
    }

    override fun onPlayEpisode(series: SeriesEpisodeList): Boolean {
        // Returns false when there is no video list controller or when toggleLike reports false.
        return (host as RecommendFragment).videoListController?.toggleLike(series, true) == true
    }

    override fun onSeriesSelected(episode: SeriesEpisodeList) = Unit
    override fun onSeriesPreview(episode: SeriesEpisodeList) = Unit
    override fun onSeriesSubscribe(episode: SeriesEpisodeList) {
        (host as RecommendFragment).openSeriesDetail(episode.seriesId)
    }

    override fun onPlayRequested(episode: SeriesEpisodeList) {
        (host as RecommendFragment).videoListController?.toggleLike(episode, true)
    }

    override fun onEpisodeSelected(episode: SeriesEpisodeList) {
        (host as RecommendFragment).videoListController?.refreshFollowState(episode)
    }

    override fun onEpisodeDetailOpened(episode: SeriesEpisodeList) {
        (host as RecommendFragment).videoListController?.refreshSeriesDetails(episode)
    }

    override fun onEpisodeDownloadRequested(episode: SeriesEpisodeList) {
        (host as RecommendFragment).videoListController?.followSeries(episode)
    }

    override fun onEpisodeAutoPlayRequested(episode: SeriesEpisodeList) {
        (host as RecommendFragment).videoListController?.toggleLike(episode, false)
    }

    override fun onCommentsRequested(series: SeriesEpisodeList): Boolean {
        val fragment = host as RecommendFragment
        // Returns true in every case, even when nothing is shown because the detail sheet
        // controller is missing or the id is blank.
        if (fragment.detailSheetController == null || series.seriesId.isBlank()) return true
        val commentController = fragment.commentSheetController
        // While the comment sheet is expanding, it is collapsed first and the details load 350 ms
        // later.
        if (commentController != null && commentController.bottomSheet.expanding) {
            commentController.collapseIfExpanded()
            fragment.homeRecommendFragmentLayoutBinding.flRecommendRoot.postDelayed(
                { fragment.loadEpisodeDetails(series) },
                350L
            )
        } else {
            fragment.loadEpisodeDetails(series)
        }
        return true
    }

    override fun onSeriesLiked(episode: SeriesEpisodeList) {
        (host as RecommendFragment).openEpisodePlayer(episode)
    }

    override fun onEpisodeCommentsOpened(episode: SeriesEpisodeList) {
        val seriesId = episode.seriesId
        val fragment = host as RecommendFragment
        // The series detail is requested whether or not the comment sheet opens.
        fragment.requestSeriesDetail(seriesId)
        val episodeId = episode.episodeId
        val title = fragment.titleMap[episode.seriesId] ?: ""
        // The comment sheet opens only with a controller, a non-empty episode id and an active
        // host.
        if (fragment.commentSheetController != null && episodeId.isNotEmpty() && fragment.isHostActive()) {
            val detailSheet = fragment.detailSheetController
            // A visible detail sheet is hidden first and comments open 350 ms later; the delayed
            // call reads the controller again with ?. because it may be gone by then.
            if (detailSheet != null && detailSheet.sheetVisible) {
                detailSheet.hideSheet {}
                fragment.homeRecommendFragmentLayoutBinding.flRecommendRoot.postDelayed(
                    { fragment.commentSheetController?.open(episodeId, title, "", "") },
                    350L
                )
            } else {
                // The !! holds because the controller was checked non-null in the condition above,
                // on the same thread.
                fragment.commentSheetController!!.open(episodeId, title, "", "")
            }
        }
    }

    override fun onShareRequested(series: SeriesEpisodeList) {
        val fragment: BaseFragment = host as RecommendFragment
        fragment.requireHostContext()
        // The share popup is dismissed by back or an outside touch, has no shadow background and
        // cannot be dragged.
        val options = PopupOptions()
        options.autoDismiss = true
        options.anchorView = null
        options.watchView = null
        options.shadowBackground = false
        options.requestFocus = true
        options.animator = null
        options.moveUpToKeyboard = true
        options.autoOpenKeyboard = false
        options.dragEnabled = false
        options.statusBarShadow = false
        options.dismissOnBack = true
        options.dismissOnOutsideTouch = true
        // The host context must be an AppCompatActivity, or this cast throws.
        val view: BasePopupView = SeriesSharePopup(fragment.requireHostContext() as androidx.appcompat.app.AppCompatActivity, series)
        view.a_3 = options
        view.t()
    }

    override fun setFeedbackOptions(result: ArrayList<FeedbackOption?>) {
        val dialog = host as VideoFeedbackDialog
        // The options list is replaced, while the image list below is only appended to.
        dialog.feedbackOptions.clear()
        dialog.feedbackOptions.addAll(result)
        for (option in result) {
            // thumbUrl is preferred and url is the fallback; null options and blank urls add
            // nothing.
            val url = option?.thumbUrl ?: option?.url
            if (url != null && !url.isBlank()) {
                // At most three preview images are kept
                val images = dialog.imageItems
                // The cap counts images already in the dialog: with 1 existing image and five
                // options that have urls, 2 are added, for 3 in total.
                if (images.size < 3) {
                    images.add(FeedbackImageItem(url))
                }
            }
        }
        // The images are redrawn once, after all options are processed.
        dialog.refreshImages()
    }

    override fun create(): Any = Unit // the library's own internal work (Glide's decode job pool factory), which the served Glide does itself

    // The feed list's page buttons (ListItemViewListener), handed to the actions above.
    override fun onEpisodeFocused(list: SeriesEpisodeList) { onEpisodeSelected(list); onEpisodeDetailOpened(list) }
    /**
     * isLike 1 calls toggleLike with false, and any other value calls it with true.
     */
    override fun onLikeClick(list: SeriesEpisodeList) = if (list.isLike == 1) onEpisodeAutoPlayRequested(list) else onPlayRequested(list)
    override fun onCollectClick(list: SeriesEpisodeList) = onEpisodeDownloadRequested(list)
    override fun onShareClick(list: SeriesEpisodeList) = onShareRequested(list)
    override fun onCommentClick(list: SeriesEpisodeList) = onEpisodeCommentsOpened(list)
    /**
     * The braces discard the Boolean that onCommentsRequested returns.
     */
    override fun onEpisodeListClick(list: SeriesEpisodeList) { onCommentsRequested(list) }
    override fun onSeriesDetailClick(list: SeriesEpisodeList) = onSeriesSubscribe(list)
    /**
     * The follow button goes to onSeriesResolved, which opens a profile or loads the series
     * detail.
     */
    override fun onFollowClick(list: SeriesEpisodeList) = onSeriesResolved(list)
}
