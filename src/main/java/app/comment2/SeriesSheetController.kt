/*
 * Drives a bottom sheet on the player screen that shows a series' header, its episode grid and a
 * related grid. setup must run first: it hides the sheet and wires grids, clicks and the slide
 * callback; bind then stores a SeriesDetails, without which showSheet does nothing. Opening and
 * closing both go through animateTo, which moves a shared sheetProgress between 0 and 1, and
 * applyProgress maps each value onto sheet offset, chrome fade and the list view's detail-sheet
 * layout. resetSheet puts all of that back to the hidden state once the hide animation ends.
 */
package app.comment2

import app.adapter.ContentTypeAdapter
import app.adapter.EpisodeAdapter3
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.AnimatorUpdateAction
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import app.util4.GridSpacingDecoration
import app.dispatch2.ActionLambda
import app.episode.FunctionListViewHolder
import app.easing.EaseInterpolator as EasingInterpolator
import app.ui.popup.PopupActionCallback
import app.request.DramaViewModel
import app.util.CursorUtil
import app.util4.ImageLoader
import kotlin.math.roundToInt

/**
 * onHidden runs whenever showChrome restores the chrome views; onVisibilityChanged gets false when
 * the sheet opens and true when resetSheet closes it.
 */
class SeriesSheetController(
    val activity: AppCompatActivity,
    val coordinatorRoot: View,
    val listView: AUIVideoFunctionListView,
    val seriesRequestModel: DramaViewModel,
    val chromeViews: List<View>,
    val onHidden: (() -> Unit)?,
    val onVisibilityChanged: ((Boolean) -> Unit)?,
    val onEpisodePicked: (Int) -> Unit,
    val onEpisodePlayBlocked: (Int) -> Unit,
    val onSeriesPicked: (SeriesListBean) -> Unit,
    val onSeriesTitleClick: (String) -> Unit,
) {
    companion object {
        /** The end of the hide animation (ActionLambda kind 20): the sheet is put back to hidden. */
        @JvmStatic
        fun onHidden(controller: SeriesSheetController) = resetSheet(controller)

        /**
         * Does nothing when the sheet is not flagged visible, not shown and at progress 0.001 or
         * below. A sheet that is only flagged visible loses the flag and its peek height; the
         * chrome, list scrolling and the visibility callback are restored only when the view was
         * still shown or partly open.
         */
        @JvmStatic
        fun resetSheet(controller: SeriesSheetController) {
            if (controller.sheetVisible || controller.sheetView.visibility == View.VISIBLE || controller.sheetProgress > 0.001f) {
                controller.cancelAnimation()
                controller.sheetVisible = false
                // Peek height 0 with dragging enabled matches what setup gives the behavior.
                controller.sheetBehavior.setPeekHeight(0)
                controller.sheetBehavior.isDraggable = true
                controller.sheetView.translationY = 0.0f
                if (controller.sheetView.visibility == View.VISIBLE || controller.sheetProgress > 0.001f) {
                    controller.cancelAnimation()
                    controller.sheetProgress = 0.0f
                    controller.sheetView.translationY = 0.0f
                    controller.sheetView.visibility = View.GONE
                    controller.showChrome()
                    controller.listView.setVerticalScrollEnabled(true)
                    controller.listView.setDetailSheetExpanded(false)
                    controller.onVisibilityChanged?.invoke(true)
                }
            }
        }
    }

    val sheetView: View = coordinatorRoot.findViewById(R.id.root_view)
    /**
     * BottomSheetBehavior.from throws if root_view's layout params carry no BottomSheetBehavior.
     */
    val sheetBehavior = BottomSheetBehavior.from(sheetView)

    val episodesTab: TextView = sheetView.findViewById(R.id.tv_episodes)

    val relatedTab: TextView = sheetView.findViewById(R.id.tv_related)

    val coverImage: ImageView = sheetView.findViewById(R.id.scr_cover_background)

    val followButton: TextView = sheetView.findViewById(R.id.btn_follow)

    val titleText: TextView = sheetView.findViewById(R.id.tv_type)

    val authorText: TextView = sheetView.findViewById(R.id.tv_user_id)

    val episodeCountText: TextView = sheetView.findViewById(R.id.tv_badge)

    val episodeList: RecyclerView = sheetView.findViewById(R.id.rv_episode1)

    val relatedList: RecyclerView = sheetView.findViewById(R.id.rv_episode2)

    /**
     * Starts at -1 until bind sets the playing position; showSheet clamps it to 0 before
     * scrolling.
     */
    val episodeAdapter = EpisodeAdapter3(R.layout.rv_item_episode, null, 1).apply { selectedPosition = -1 }

    val relatedAdapter = ContentTypeAdapter(R.layout.dialog_share, null, 1)

    var seriesDetails: SeriesDetails? = null

    /**
     * The running open or close animation, kept so cancelAnimation can stop it; null when idle.
     */
    var sheetAnimator: ValueAnimator? = null

    /**
     * Last applied openness, always within 0..1 after applyProgress.
     */
    var sheetProgress = 0.0f

    /**
     * Half the root's height, measured in showSheet; while it is 0, applyProgress leaves the
     * sheet's translation alone.
     */
    var peekHeight = 0

    /**
     * The list view's height, or the root's height when the list has not been laid out yet.
     */
    var expandedHeight = 0

    /**
     * Set when showSheet starts and cleared by resetSheet; it stops repeated shows and makes
     * hideSheet a no-op when closed.
     */
    var sheetVisible = false
    // The names ActionLambda uses for the state and the pick callbacks above.
    var isExpanded: Boolean get() = sheetVisible; set(v) { sheetVisible = v }
    val onSeriesSelected: (SeriesListBean) -> Unit get() = onSeriesPicked
    val onKeywordSelected: (String) -> Unit get() = onSeriesTitleClick

    /**
     * Mirrors the last value passed to setFollowState.
     */
    var collected = false

    fun cancelAnimation() {
        // cancel notifies the animator's listeners, so SlideAnimatorListener sees the interrupted
        // run; the field is then nulled so a second call does nothing.
        sheetAnimator?.cancel()
        sheetAnimator = null
    }

    // Progress 0 = sheet closed, 1 = fully open; the chrome views fade out as the sheet opens.
    fun applyProgress(progress: Float, moveSheet: Boolean) {
        val coerceIn = progress.coerceIn(0.0f, 1.0f)
        sheetProgress = coerceIn
        // While the behavior is in state 1 (dragging) the finger places the sheet, so no offset is
        // added; otherwise a peekHeight of 800 at progress 0.25 moves the sheet down 600 px.
        if (moveSheet && peekHeight > 0) {
            if (sheetBehavior.state == 1) {
                sheetView.translationY = 0.0f
            } else {
                sheetView.translationY = (1.0f - coerceIn) * peekHeight
            }
        }
        val coerceIn2 = coerceIn.coerceIn(0.0f, 1.0f)
        if (coerceIn2 <= 0.0f) {
            showChrome()
        } else {
            // Chrome alpha is 1 minus progress, so 0.4 at progress 0.6; from 0.98 the views leave
            // the layout, and at exactly 0 showChrome restores them and fires onHidden.
            for (view in chromeViews) {
                view.visibility = View.VISIBLE
                view.alpha = 1.0f - coerceIn2
                if (coerceIn2 >= 0.98f) {
                    view.visibility = View.GONE
                }
            }
        }
        // A selected holder that is not a FunctionListViewHolder, or has no player controller,
        // counts as not playing.
        val selectedPosition = listView.getSelectedPosition()
        var playerPlaying = false
        val holder = listView.getHolderAt(selectedPosition)
        val functionHolder = holder as? FunctionListViewHolder
        if (functionHolder != null) {
            val controller = functionHolder.playerController
            if (controller != null && controller.isPlaying()) {
                playerPlaying = true
            }
        }

        // Progress, both heights and the playing flag are pushed before applyDetailSheetLayout, so
        // the selected item is laid out with this frame's values; the overlay fades opposite to
        // the sheet.
        listView.detailSheetProgress = coerceIn
        listView.detailSheetPeekHeight = peekHeight
        listView.detailSheetHeight = expandedHeight
        listView.playerPlaying = playerPlaying
        listView.applyDetailSheetLayout(selectedPosition)
        listView.setOverlayAlpha((1.0f - coerceIn).coerceIn(0.0f, 1.0f), selectedPosition)
    }

    fun animateTo(target: Float, onEnd: () -> Any?) {
        // Starting from the current sheetProgress lets a hide begun halfway through an open
        // continue from where the sheet is.
        cancelAnimation()
        val startProgress = sheetProgress
        // Within 0.001 of the target no animator is created: the target is applied and onEnd runs
        // at once.
        if (Math.abs(startProgress - target) < 1.0E-3f) {
            applyProgress(target, true)
            onEnd()
        } else {
            val ofFloat = ValueAnimator.ofFloat(*floatArrayOf(startProgress, target))
            // Duration is 330 ms per full travel, clamped to 120 to 330 ms; 0.2 to 1.0 gives 264
            // ms, while 0 to 0.3 gives 99 ms, raised to 120.
            ofFloat.setDuration(
                (Math.abs(target - startProgress) * 330.0f).roundToInt().toLong().coerceIn(
                    120L, 330L
                )
            )
            ofFloat.setInterpolator(EasingInterpolator(1))
            // Frames are delivered through AnimatorUpdateAction kind 5, and the finish through
            // SlideAnimatorListener, which is given the target and onEnd.
            ofFloat.addUpdateListener(AnimatorUpdateAction(this, 5))
            ofFloat.addListener(
                SlideAnimatorListener(this, target, onEnd, 0)
            )
            ofFloat.start()
            // Stored after start so that a later cancelAnimation can stop this run.
            sheetAnimator = ofFloat
        }
    }

    /**
     * The chosen tab gets color_ff and bold, the other beauty_white and normal; passing the
     * current typeface keeps each tab's font family.
     */
    fun updateTabs(episodes: Boolean) {
        if (episodes) {
            episodesTab.setTextColor(activity.getColor(R.color.color_ff))
            episodesTab.setTypeface(episodesTab.getTypeface(), Typeface.BOLD)
            relatedTab.setTextColor(activity.getColor(R.color.beauty_white))
            relatedTab.setTypeface(relatedTab.getTypeface(), Typeface.NORMAL)
        } else {
            episodesTab.setTextColor(activity.getColor(R.color.beauty_white))
            episodesTab.setTypeface(episodesTab.getTypeface(), Typeface.NORMAL)
            relatedTab.setTextColor(activity.getColor(R.color.color_ff))
            relatedTab.setTypeface(relatedTab.getTypeface(), Typeface.BOLD)
        }
    }

    /**
     * Stores the state, then restyles the button: the collected style has no icon, while the
     * uncollected one shows a heart on the left with red text.
     */
    fun setFollowState(collect: Boolean) {
        collected = collect
        followButton.text = if (collect) activity.getString(R.string.collected) else activity.getString(R.string.collection_collected)
        if (collected) {
            followButton.setBackgroundResource(R.drawable.collected_bg)
            followButton.text = activity.getString(R.string.collected)
            followButton.setTextColor(ContextCompat.getColor(activity, R.color.beauty_red))
            followButton.setCompoundDrawablesWithIntrinsicBounds(
                null as Drawable?,
                null as Drawable?,
                null as Drawable?,
                null as Drawable?
            )
        } else {
            followButton.setBackgroundResource(R.drawable.collected_bg_1)
            followButton.text = activity.getString(R.string.collection_collected)
            followButton.setTextColor(ContextCompat.getColor(activity, R.color.red))
            val drawable = ContextCompat.getDrawable(activity, R.drawable.std_ic_heart)
            followButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    fun showEpisodes() {
        // Shows the episode grid and hides the related one; the tabs are restyled to match.
        episodeList.visibility = View.VISIBLE
        relatedList.visibility = View.GONE
        updateTabs(true)
    }

    fun showChrome() {
        // Every chrome view ends fully opaque and visible, and onHidden runs afterwards, so it
        // fires both from resetSheet and whenever applyProgress reaches 0.
        for (view in chromeViews) {
            view.visibility = View.VISIBLE
            view.alpha = 1.0f
        }
        onHidden?.invoke()
    }

    /**
     * Stores the details that showSheet requires, fills the header and episode grid, marks
     * position as the selected episode, then asks seriesRequestModel to load this series' detail.
     */
    fun bind(details: SeriesDetails, position: Int) {
        seriesDetails = details
        val seriesVo = details.seriesVo
        titleText.text = seriesVo.title
        ImageLoader.loadCoverWithPlaceholder(activity, coverImage, seriesVo.coverUrl, 8)
        val creator = details.creatorUserProfileVo
        val nickname = creator?.nickname
        // Uses the creator's username when the nickname is null or blank, and an empty string when
        // both are missing.
        val usernameOrNickname = if (nickname.isNullOrBlank()) details.creatorUserProfileVo?.username else nickname
        val safeUser = usernameOrNickname ?: ""

        authorText.text = safeUser
        // Completed series and others use different format strings, each given the episode count.
        episodeCountText.text = if ("completed" == seriesVo.serializationStatus) activity.getString(R.string.schedule_completed, *arrayOf<Any>(details.episodes.size)) else activity.getString(R.string.page_episodes_episodes2, *arrayOf<Any>(details.episodes.size))
        episodeAdapter.selectedPosition = position
        episodeAdapter.setList(details.episodes)
        seriesRequestModel.loadSeriesDetail(seriesVo.seriesId)
    }

    fun showSheet() {
        // A sheet without bound details, or one already visible, is left as it is.
        if (seriesDetails == null || sheetVisible) return
        if (coordinatorRoot.height > 0) {
            // A 1600 px root gives a peekHeight of 800.
            peekHeight = (coordinatorRoot.height * 0.5f).toInt()
            expandedHeight = if (listView.height > 0) listView.height else coordinatorRoot.height
        }
        // Sizes are not known before layout; try again once the root has been laid out.
        if (peekHeight <= 0 || expandedHeight <= 0) {
            coordinatorRoot.post(LayoutRunnable(this, 0))
            return
        }

        cancelAnimation()
        sheetVisible = true
        // The view is sized to the peek height and the behavior held expanded but not draggable,
        // so the sheet moves only through translationY set in applyProgress.
        sheetView.layoutParams.height = peekHeight
        sheetView.visibility = View.VISIBLE
        sheetBehavior.setPeekHeight(peekHeight)
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        sheetBehavior.isDraggable = false
        // List scrolling stays off while the sheet is open; resetSheet turns it back on.
        listView.setVerticalScrollEnabled(false)
        listView.setDetailSheetExpanded(true)
        listView.resetHolderLayout(listView.getSelectedPosition())
        // coerceAtLeast(0) keeps the initial -1 away from scrollToPosition.
        episodeList.scrollToPosition(episodeAdapter.selectedPosition.coerceAtLeast(0))
        showEpisodes()
        onVisibilityChanged?.invoke(false)
        // Progress is forced to 0 and applied first so the sheet starts a full peekHeight below,
        // then it animates to 1 and PopupActionCallback kind 7 runs at the end.
        sheetProgress = 0.0f
        applyProgress(0.0f, true)
        animateTo(1.0f, PopupActionCallback(this, 7))
    }

    fun hideSheet(onFinished: (() -> Any?)?): Boolean {
        // Returns false without side effects when the sheet is not visible, so the caller can tell
        // whether a hide was started.
        if (!sheetVisible) return false
        cancelAnimation()
        sheetBehavior.isDraggable = false
        // State 3 is STATE_EXPANDED; if a drag left the behavior elsewhere it is put back, so the
        // animation alone moves the sheet.
        if (sheetBehavior.state != 3) {
            sheetBehavior.setPeekHeight(peekHeight)
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        sheetView.translationY = 0.0f
        // Animates to 0 and ends with ActionLambda kind 20, which is also given onFinished.
        animateTo(0.0f, ActionLambda(20, this, onFinished)::invoke)
        return true
    }

    fun setup() {
        // The starting state is hidden, with peek height 0 and progress 0, the same values that
        // resetSheet restores.
        sheetBehavior.isHideable = true
        sheetBehavior.skipCollapsed = true
        sheetBehavior.isDraggable = true
        sheetBehavior.setPeekHeight(0)
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        sheetView.visibility = View.GONE
        sheetView.translationY = 0.0f
        sheetProgress = 0.0f
        sheetVisible = false
        com.bumptech.glide.c_2.u(episodeList, GridLayoutManager(activity, 6), episodeAdapter)
        val density = activity.resources.displayMetrics.density
        // The +0.5 rounds dp to the nearest pixel: 10 dp at density 2.75 gives 28 px between
        // episode cells in the 6-column grid, and 8 dp is used in the 3-column related grid.
        episodeList.addItemDecoration(GridSpacingDecoration(6, (10.0f * density + 0.5f).toInt(), true))
        com.bumptech.glide.c_2.u(relatedList, GridLayoutManager(activity, 3), relatedAdapter)
        val density2 = activity.resources.displayMetrics.density
        relatedList.addItemDecoration(GridSpacingDecoration(3, (8.0f * density2 + 0.5f).toInt(), true))
        // Each click source is bound to a handler object carrying this controller and its own kind
        // number.
        CursorUtil.setOnItemClick(episodeAdapter, SeriesItemHandler(this, 0))
        CursorUtil.setOnItemClick(relatedAdapter, SeriesItemHandler(this, 1))
        episodesTab.setOnClickListener(PanelClickListener(this, 0))
        relatedTab.setOnClickListener(PanelClickListener(this, 1))
        titleText.setOnClickListener(PanelClickListener(this, 2))
        followButton.setOnClickListener(PanelClickListener(this, 3))
        val sheetSlideCallback = SheetSlideCallback(this)
        sheetBehavior.removeBottomSheetCallback(sheetSlideCallback)
        sheetBehavior.addBottomSheetCallback(sheetSlideCallback)
        showEpisodes()
        // LayoutRunnable kind 1 is posted to run on the root's message queue after setup returns.
        coordinatorRoot.post(LayoutRunnable(this, 1))
    }
}
