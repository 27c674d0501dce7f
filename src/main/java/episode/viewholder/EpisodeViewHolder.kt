/*
 * Binds one series episode to a player page and keeps its overlay views, ConstraintLayout anchors
 * and a press-driven speed change in step with the hosting EpisodePlayerActivity. The init block
 * looks up the views, unless the holder is compact, and wires the touch, seek and toggle
 * listeners. After that, bindEpisode fills texts, icons and click listeners, then calls
 * updateLayout and updateInfoPanel, which read the expanded and hidden flags and
 * GlobalState.enabled. Each layout change saves the original anchors once behind a ...Saved flag
 * and restores them when the mode reverts, so saving and restoring must alternate.
 * onSpeedPressStart, onSpeedPressHold and onSpeedPressEnd run in that order for one press and
 * share their state only through fields on the activity, such as pendingSwitchIndex,
 * pendingResumeCheck and listOverlayHidden.
 */
package episode.viewholder

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.player.IPlayer
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.ArrowToggleView
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import com.talvatro.tianju.ui.view.TrackingIconView
import com.talvatro.tianju.ui.view.followmotion.FollowBadgeView
import com.talvatro.tianju.ui.view.likemotion.LikeMotionView

import app.adapter.ContentTypeAdapter
import display.ViewType
import app.anim.AnimatorUpdateAction
import app.anim.TrackingIconUpdater
import app.animation.AnimatorCallback
import app.callback.EpisodeHostCallback
import runnable.DelayedRunnable
import videolist.OnPlaybackLongPressListener
import app.compat.TaggedHolder
import app.dispatch3.MultiListener
import app.episode.EpisodeAdapter
import app.image.DeferredTask
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import listeners.ListItemViewListener as ActionListener
import app.listener.FollowListener
import app.playback.PlaybackListener
import app.episode.SeekListener
import app.player.PlayerHolder
import app.util4.AppUtils
import app.util4.GlobalState
import app.util4.ImageLoader
import app.comment.VideoTrackUtils

/**
 * Subclasses provide getDisplayMode, which the init block calls during construction, before any
 * subclass initializer has run, so its result must not depend on subclass state. When isCompact is
 * true only contentFrame is looked up and every other view field stays null. bindEpisode,
 * updateLayout, updateInfoPanel and setHidden check for their views and return early in that case.
 */
abstract class EpisodeViewHolder(itemView: View, isCompact: Boolean) : RecyclerView.ViewHolder(itemView) {
    /**
     * Looked up in every mode. It carries the content touch listener and the gesture detector,
     * runs the tip positioning, and is where pendingRunnable is removed from.
     */
    @JvmField val contentFrame: FrameLayout?
    @JvmField var progressBar: ExpandableVideoProgressBar? = null
    var descriptionView: TextView? = null
    var headerView: TextView? = null
    var seriesStatusView: TextView? = null
    var infoView: TextView? = null
    var avatarView: ImageView? = null
    var likeCountView: TextView? = null
    var commentCountView: TextView? = null
    var collectIconView: TrackingIconView? = null
    var collectCountView: TextView? = null
    var collectContainer: View? = null
    var shareView: TextView? = null
    var qualityView: TextView? = null
    var titleView: TextView? = null
    var fullscreenButton: ImageView? = null
    var followBadge: FollowBadgeView? = null
    var likeIcon: ImageView? = null
    var likeMotionView: LikeMotionView? = null
    var tagRecyclerView: RecyclerView? = null
    var panelLayout: ConstraintLayout? = null
    var bottomBar: ConstraintLayout? = null
    var actionBar: LinearLayout? = null
    var statusTag: SuperTextView? = null
    var arrowToggle: ArrowToggleView? = null
    @JvmField var tipView: TextView? = null
    /**
     * Horizontal list adapter for the series tags; bindEpisode replaces its list with
     * seriesVo.tags.
     */
    var tagAdapter: ContentTypeAdapter? = null
    var playbackListener: PlaybackListener? = null
    var followListener: FollowListener? = null
    var seekListener: SeekListener? = null
    var actionListener: ActionListener? = null
    var itemCallback: EpisodeItemCallback? = null
    /**
     * Built in init over contentFrame. cancelTouch sends it a synthetic ACTION_CANCEL so that it
     * drops any gesture it is tracking.
     */
    var gestureDetector: GestureDetector? = null
    var touchMoved = false
    /**
     * Runnable that may be posted on contentFrame; cancelPendingRunnable removes it and always
     * clears this field.
     */
    var pendingRunnable: Runnable? = null
    /**
     * True from a successful start in onSpeedPressStart until onSpeedPressEnd, and it blocks a
     * second start in that time. It is also set when the start later bails out because the page is
     * not the selected one or has no active player.
     */
    var pressActive = false
    /**
     * Position captured when a press starts; resolvePosition prefers it, so the hold and end calls
     * act on the same page the press began on.
     */
    var pressedPosition = RecyclerView.NO_POSITION
    var pressCount = 0
    var pressStartTime = 0L
    var pressed = false
    var layoutPending = false
    /**
     * Last bound episode. Its episodeId decides whether bindEpisode resets state. Its episodeId
     * and seriesId make updateLikeState and updateCollectState ignore updates meant for other
     * pages.
     */
    var currentEpisode: SeriesEpisodeList? = null
    @JvmField
    var hidden = false
    /**
     * Gates the tip: updateTip hides tipView while this is false, and applyAlpha fades the tip
     * only while it is true.
     */
    @JvmField var showPanel = false
    /**
     * Selects the expanded layout in updateLayout and updateInfoPanel, and in bindEpisode changes
     * the episode total and which click code the title gets.
     */
    @JvmField var expanded = false
    /**
     * Set by setLikeMotionEnabled. While it is false, updateFollowState does nothing and
     * bindEpisode neither updates the follow state nor calls onEpisodeBound.
     */
    var likeMotionActive = false
    /**
     * Last known isLike value, or -1 after a new episode is bound; updateLikeState plays its pop
     * only when this is exactly 0 and the new value is 1.
     */
    var likeState = -1
    var textMeasured = false
    /**
     * True while setHidden is holding the progress bar's original bottomToTop, bottomToBottom and
     * bottomMargin in the three fields below.
     */
    var layoutSaved = false
    var savedTopMarginTip = -1
    var savedTopMargin = -1
    var savedBottomMargin = 0
    /**
     * True while updateLayout holds the description's original bottom margin in
     * savedBottomMarginTip.
     */
    var bottomMarginSaved = false
    var savedBottomMarginTip = 0
    /**
     * True while updateLayout holds the like icon's original height in savedLikeHeight.
     */
    var likeHeightSaved = false
    var savedLikeHeight = 0
    /**
     * True while updateLayout holds the panel's original anchors, height and margin in the
     * savedRoot fields.
     */
    var rootLayoutSaved = false
    var savedRootTop = -1
    var savedRootEnd = -1
    var savedRootStart = -1
    var savedRootHeight = -1
    var savedRootMargin = 0
    var cachedQualityTier = 0
    val locationBuffer = IntArray(2)
    var tipAnchorX = -1
    var tipAnchorY = -1
    var startValue = 0f
    var lastTouchValue = 0f
    var lastRawValue = 0f
    var pendingFlag = false
    /**
     * Every speed method casts this to EpisodeHostCallback and its activity to
     * EpisodePlayerActivity, so a host must meet both; when it is null those methods return early.
     */
    @JvmField var activityHost: HolderState? = null

    // The episode list's layout state while a sheet shrinks the video (anchors to restore).
    var videoLayoutSaved = false
    /**
     * Each anchor value starts at -1, which ConstraintLayout reads as an unset anchor; the
     * matching ...Saved flag says whether a real value is stored.
     */
    var savedVideoBottomToBottom = -1
    var progressLayoutSaved = false
    var savedProgressTopToBottom = -1
    var savedProgressBottomToTop = -1
    var progressFollowsVideo = false
    var longPressListener: OnPlaybackLongPressListener? = null

    /** Shows the pause icon over the video (the user paused), or hides it. */
    fun setPauseIconVisible(visible: Boolean) {
        // The view is looked up on every call, and the safe call skips layouts that lack the pause
        // icon.
        itemView.findViewById<View>(R.id.episode_item_pause)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Hides the episode's cover once the video draws. */
    fun hideCover() {
        // Looked up on every call, so a layout without a cover view is simply skipped.
        itemView.findViewById<View>(R.id.episode_item_cover)?.visibility = View.GONE
    }

    /**
     * Fills the page for one episode, and the order of the steps matters. A change of series first
     * stops the collect animation. The method then returns when progressBar is null. Touch, like
     * and badge state are reset only when the episodeId changes, and currentEpisode is assigned
     * before updateCollectState and updateFollowState, because both ignore ids that do not match
     * it. Every control gets an EpisodeClickListener that carries this holder, the episode and a
     * numeric code.
     */
    open fun bindEpisode(episode: SeriesEpisodeList) {
        val createUserInfo = headerView
        val actionBtn = avatarView
        val loadDescription = commentCountView
        val loadTitleView = qualityView
        val loadDescriptionView = progressBar
        val loadSpinner = statusTag
        val loadLikeDescription = titleView
        val setEntityLikeView = this.descriptionView
        val likeCountTitleView = seriesStatusView
        val loadLikeIcon = followBadge
        val setEntityLikeCountView = likeCountView
        val collectTrackingView = collectIconView
        // The first bind, or a different seriesId, cancels the collect icon's running animation;
        // another episode of the same series lets it finish.
        if (collectTrackingView != null) {
            val currentEpisode = currentEpisode
            if (currentEpisode == null || !TextUtils.equals(currentEpisode.seriesId, episode.seriesId)) {
                collectTrackingView.animator?.cancel()
                collectTrackingView.animating = false
                collectTrackingView.invalidate()
            }
        }
        // Compact holders have no progress bar and leave here, without storing the episode.
        if (loadDescriptionView == null) {
            return
        }
        val current = currentEpisode
        // Only a different episodeId resets things, so binding the same episode again keeps
        // running animations and likeState.
        if (current == null || !TextUtils.equals(current.episodeId, episode.episodeId)) {
            resetState()
            likeState = -1
            loadLikeIcon?.setFollowed(false)
        }
        // Must happen before updateCollectState and updateFollowState below, which compare ids
        // against currentEpisode.
        currentEpisode = episode
        loadDescriptionView.visibility = View.VISIBLE
        updateLayout()
        // The quality label text comes from VideoTrackUtils for the episode's selectedQualityTier.
        loadTitleView!!.text = VideoTrackUtils.trackDescription(loadTitleView.context, episode.selectedQualityTier)
        updateInfoPanel()
        // The badge is hidden unless it is mid-animation; updateFollowState below can make it
        // visible again.
        if (!loadLikeIcon!!.isAnimating()) {
            loadLikeIcon.visibility = View.GONE
        }
        // The follow state comes from seriesVo.isFollow, or from createUserInfo.isFollow when that
        // is null, and is applied without animation. For example, isFollow null and
        // createUserInfo.isFollow 1 give followed true, while isFollow 0 gives false whatever the
        // creator info says.
        if (likeMotionActive && episode.seriesVo != null && episode.seriesVo!!.createUserInfo != null) {
            val creatorUserId = episode.seriesVo?.isFollow
            var followed = creatorUserId == 1
            if (creatorUserId == null) {
                followed = episode.seriesVo!!.createUserInfo!!.isFollow == 1
            }
            updateFollowState(getCreatorUserId(), followed, false)
        }
        loadLikeIcon.setOnClickListener(EpisodeClickListener(this, episode, 6))
        if (likeMotionActive) {
            actionListener?.onEpisodeBound(episode)
        }
        // A missing seriesVo gives a count of 0 and an unselected icon. The update runs without
        // animation because this is a bind, not a user action.
        if (collectTrackingView != null) {
            val seriesVo = episode.seriesVo
            updateCollectState(
                episode.seriesId,
                seriesVo?.collectNum ?: 0,
                seriesVo?.isCollect == true,
                false
            )
            collectContainer!!.setOnClickListener(EpisodeClickListener(this, episode, 9))
        }
        loadDescription!!.text = "${episode.commentCount}"
        setEntityLikeCountView!!.text = "${episode.likeCount}"
        // The like drawable sits in the top compound slot; the filled variant is used only when
        // isLike is exactly 1, and any other value shows the outline one.
        setEntityLikeCountView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            if (episode.isLike == 1) ContextCompat.getDrawable(
                setEntityLikeCountView.context,
                R.drawable.episode_info_bottom_like_cion_d
            ) else ContextCompat.getDrawable(
                setEntityLikeCountView.context,
                R.drawable.episode_info_bottom_like_cion_n
            ),
            null,
            null
        )
        // Recorded so that a later updateLikeState can detect a change from 0 to 1.
        likeState = episode.isLike
        if (episode.seriesVo != null) {
            setEntityLikeView!!.text = episode.seriesVo!!.description
            loadLikeDescription!!.text = episode.seriesVo!!.title
            val creator = episode.seriesVo!!.createUserInfo
            val avatarUrl = if (creator != null) creator.avatar else ""
            ImageLoader.loadAvatar(
                actionBtn!!.context,
                avatarView!!,
                avatarUrl
            )
            actionBtn.setOnClickListener(EpisodeClickListener(this, episode, 10))
            // When expanded with an adapter attached, the total is the adapter's item count;
            // otherwise it is seriesVo.episodeCount. With a total of 80 and episodeNumber 5, both
            // format strings get the arguments (80, 5).
            val adapter = bindingAdapter
            val display = if (expanded && adapter != null) {
                adapter.itemCount
            } else {
                episode.seriesVo!!.episodeCount
            }
            // Completed series use format series_info_desc6 and all others use desc7. The same
            // text goes to seriesStatusView and to statusTag.
            val episodeNumberText = if ("completed" == episode.seriesVo!!.serializationStatus) {
                likeCountTitleView!!.text = String.format(
                    likeCountTitleView.context.getString(R.string.series_info_desc6),
                    display,
                    episode.episodeNumber
                )
                String.format(
                    likeCountTitleView.context.getString(R.string.series_info_desc6),
                    display,
                    episode.episodeNumber
                )
            } else {
                likeCountTitleView!!.text = String.format(
                    likeCountTitleView.context.getString(R.string.series_info_desc7),
                    display,
                    episode.episodeNumber
                )
                String.format(
                    likeCountTitleView.context.getString(R.string.series_info_desc7),
                    display,
                    episode.episodeNumber
                )
            }
            loadSpinner!!.text = episodeNumberText
            tagAdapter!!.setList(episode.seriesVo!!.tags)
            // The description restarts collapsed to one line and unmeasured. DelayedAction is
            // posted to run on a later main-thread pass, after the new text has been set.
            if (setEntityLikeView != null && createUserInfo != null) {
                textMeasured = false
                resetDescription()
                setEntityLikeView.post(DelayedAction(1, this))
            }
            likeIcon!!.setOnClickListener(EpisodeClickListener(this, episode, 11))
            setEntityLikeCountView.setOnClickListener(EpisodeClickListener(this, episode, 0))
            loadDescription.setOnClickListener(EpisodeClickListener(this, episode, 1))
            shareView!!.setOnClickListener(EpisodeClickListener(this, episode, 2))
            if (loadTitleView != null) {
                loadTitleView.setOnClickListener(EpisodeClickListener(this, episode, 3))
            }
            if (createUserInfo != null) {
                createUserInfo.setOnClickListener(EpisodeClickListener(this, episode, 4))
            }
            // Expanded holders with a status tag give it code 5 and give the title code 7;
            // otherwise the title gets code 8 and the tag keeps whatever listener it had.
            if (expanded && loadSpinner != null) {
                loadSpinner.setOnClickListener(EpisodeClickListener(this, episode, 5))
                loadLikeDescription.setOnClickListener(EpisodeClickListener(this, episode, 7))
            } else {
                loadLikeDescription.setOnClickListener(EpisodeClickListener(this, episode, 8))
            }
        }
    }

    /** Shows the page's episode again after its stored state changed elsewhere (likes). */
    fun updateEpisode(episode: SeriesEpisodeList) = updateLikeState(episode)

    /**
     * Applies a like change made elsewhere, but only to the episode currently bound; other
     * episodeIds, or a holder with no like count view, leave the page unchanged. It updates the
     * count text and the drawable.
     */
    fun updateLikeState(episode: SeriesEpisodeList) {
        if (likeCountView == null) return
        val current = currentEpisode
        if (current != null && TextUtils.equals(current.episodeId, episode.episodeId)) {
            // Pop animation only when the episode turns from not liked to liked
            val justLiked = likeState == 0 && episode.isLike == 1
            // The previous value is read above before this overwrite. For example, 0 followed by 1
            // pops, while 1 followed by 1, or -1 followed by 1, does not.
            likeState = episode.isLike
            likeCountView!!.text = "${episode.likeCount}"
            val context: Context
            val drawableRes: Int
            if (episode.isLike == 1) {
                context = likeCountView!!.context
                drawableRes = R.drawable.episode_info_bottom_like_cion_d
            } else {
                context = likeCountView!!.context
                drawableRes = R.drawable.episode_info_bottom_like_cion_n
            }
            val drawable: Drawable? = ContextCompat.getDrawable(context, drawableRes)
            likeCountView!!.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            // The count scales up to 1.22 over 96 ms, and DelayedAction runs when that animation
            // ends normally.
            if (justLiked) {
                // Cancels any pop still running, so a quick repeat starts again from the current
                // scale.
                likeCountView!!.animate().cancel()
                likeCountView!!.animate()
                    .scaleX(1.22f)
                    .scaleY(1.22f)
                    .setDuration(96L)
                    .withEndAction(DelayedAction(0, this))
                    .start()
            }
        }
    }

    /**
     * Returns an empty string when the episode, its seriesVo or its creator info is missing;
     * updateFollowState rejects empty ids, so nothing follows from it.
     */
    fun getCreatorUserId(): String {
        return currentEpisode?.seriesVo?.createUserInfo?.userId ?: ""
    }

    abstract fun getDisplayMode(): ViewType

    /**
     * Stores the flag first, because updateLayout and updateInfoPanel read it when the holder is
     * shown again. Hiding an expanded holder pins progressBar to the parent's bottom with no
     * margin, and showing it restores the saved anchors.
     */
    open fun setHidden(value: Boolean) {
        hidden = value
        val rootLayoutParams = progressBar
        if (rootLayoutParams != null && expanded && rootLayoutParams.layoutParams is ConstraintLayoutParams) {
            val loadDescription = progressBar!!.layoutParams as ConstraintLayoutParams
            if (value) {
                // Saved only once, so hiding twice in a row keeps the original anchors rather than
                // the pinned ones.
                if (!layoutSaved) {
                    savedTopMarginTip = loadDescription.bottomToTop
                    savedTopMargin = loadDescription.bottomToBottom
                    savedBottomMargin = loadDescription.bottomMargin
                    layoutSaved = true
                }
                // -1 clears bottomToTop, and 0 as bottomToBottom is ConstraintLayout's parent id.
                loadDescription.bottomToTop = -1
                loadDescription.bottomToBottom = 0
                loadDescription.bottomMargin = 0
            } else if (layoutSaved) {
                loadDescription.bottomToTop = savedTopMarginTip
                loadDescription.bottomToBottom = savedTopMargin
                loadDescription.bottomMargin = savedBottomMargin
                layoutSaved = false
            }
            progressBar!!.layoutParams = loadDescription
            progressBar!!.requestLayout()
        }
        // Holders without a panel stop here. A running panel fade is cancelled, so its end action
        // cannot set visibility after this point.
        val rootLayoutParams2 = panelLayout ?: return
        rootLayoutParams2.animate().cancel()
        // Hiding cuts the panel to transparent and GONE at once, and makes the bottom bar
        // INVISIBLE so that it keeps its space. Showing rebuilds both from the expanded flag and
        // the hidden flag.
        if (value) {
            panelLayout!!.alpha = 0f
            panelLayout!!.visibility = View.GONE
            val bar = bottomBar
            if (bar != null) {
                bar.animate().cancel()
                bottomBar!!.visibility = View.INVISIBLE
            }
        } else {
            updateLayout()
            updateInfoPanel()
        }
    }

    /**
     * Clamps progress to the range 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0, and fades the
     * panel, the bottom bar (only when expanded), the progress bar and the tip (only when
     * showPanel is set) together.
     */
    fun applyAlpha(progress: Float) {
        val animProgress = Math.max(0f, Math.min(1f, progress))
        if (panelLayout != null) {
            panelLayout!!.alpha = animProgress
            // At 0.01 or below, the panel turns INVISIBLE and keeps its layout space, while the
            // bottom bar and progress bar turn GONE.
            panelLayout!!.visibility =
                if (animProgress > 0.01f) View.VISIBLE else View.INVISIBLE
        }
        if (bottomBar != null && expanded) {
            bottomBar!!.alpha = animProgress
            bottomBar!!.visibility =
                if (animProgress > 0.01f) View.VISIBLE else View.GONE
        }
        if (progressBar != null) {
            progressBar!!.alpha = animProgress
            progressBar!!.visibility =
                if (animProgress > 0.01f) View.VISIBLE else View.GONE
        }
        if (tipView != null && showPanel) {
            tipView!!.alpha = animProgress
        }
    }

    fun setCloseVisible(visible: Boolean) {
        if (fullscreenButton == null) return
        fullscreenButton!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Clears press tracking, resets the like motion overlay, stops the follow badge animation and
     * snaps the like count back to scale 1 in case a pop was cut short.
     */
    fun resetState() {
        cancelTouch()
        if (likeMotionView != null) {
            likeMotionView!!.reset()
        }
        if (followBadge != null) {
            followBadge!!.cancelAnimation()
        }
        if (likeCountView != null) {
            likeCountView!!.animate().cancel()
            likeCountView!!.scaleX = 1f
            likeCountView!!.scaleY = 1f
        }
    }

    /**
     * Applies a collect change, but only when seriesId matches the bound episode's series;
     * otherwise, or without an icon view, nothing changes.
     */
    fun updateCollectState(
        seriesId: String?,
        collectNum: Int,
        selected: Boolean,
        animate: Boolean
    ) {
        val icon = collectContainer
        val iconView = collectIconView ?: return
        if (currentEpisode != null && TextUtils.equals(
                currentEpisode!!.seriesId,
                seriesId
            )
        ) {
            val wasChecked = iconView.checked
            // The icon is rebuilt when the selection changes or when no animation is running, so a
            // repeat of the same state cannot cut a running animation short.
            if (selected != wasChecked || !iconView.animating) {
                val stateChanged = selected != wasChecked
                iconView.animator?.cancel()
                iconView.checked = selected
                // Animates only when the caller asks, the state actually changed, and animators
                // are enabled. Before API 26 this check cannot be made, so animators are taken as
                // enabled.
                iconView.animating =
                    animate && stateChanged && (Build.VERSION.SDK_INT < 26 || ValueAnimator.areAnimatorsEnabled())
                iconView.isSelected = selected
                if (iconView.animating) {
                    iconView.progress = 0f
                    // The animator counts from 0 to its own duration in milliseconds, 780 when
                    // selecting and 480 when clearing, and TrackingIconUpdater receives the icon
                    // and that total.
                    val duration = if (selected) 780f else 480f
                    val animator = ValueAnimator.ofFloat(0f, duration)
                    animator.setDuration(duration.toLong())
                    animator.setInterpolator(LinearInterpolator())
                    animator.addUpdateListener(TrackingIconUpdater(iconView, duration))
                    animator.start()
                    iconView.animator = animator
                }
                iconView.invalidate()
            }
            // Negative counts show as 0. For example, -3 gives the text "0" and a content
            // description of the collect label followed by " 0".
            collectCountView!!.text = Math.max(0, collectNum).toString()
            icon!!.isSelected = selected
            icon.contentDescription =
                itemView.context.getString(if (selected) R.string.episode_action_collected else R.string.episode_action_collect) + " " + Math.max(
                    0,
                    collectNum
                )
        }
    }

    /**
     * Acts only while like motion is enabled, for a non-empty creatorUserId that equals the bound
     * episode's creator. A badge that is already animating toward followed is left alone.
     * Otherwise the badge either plays its follow animation or is set directly, and is visible
     * only when not followed.
     */
    fun updateFollowState(creatorUserId: String?, followed: Boolean, animate: Boolean) {
        val badge = followBadge ?: return
        // This guard also drops late results for a page that has since been bound to a different
        // creator.
        if (!likeMotionActive || TextUtils.isEmpty(creatorUserId) || !TextUtils.equals(
                creatorUserId,
                getCreatorUserId()
            )
        ) return
        // The badge is never shown on the signed-in user's own series
        if (TextUtils.equals(
                creatorUserId,
                AppUtils.getString2("useId")
            )
        ) {
            badge.visibility = View.GONE
            return
        }
        if (followed && badge.isAnimating()) return
        // The badge accepts taps only while the creator is not followed.
        badge.isEnabled = !followed
        // The animation needs a request to animate, a followed state, no animation already
        // playing, and a page that is shown on screen; every other case falls through to the
        // direct update below.
        if (animate && followed && !badge.playing && itemView.isShown()) {
            badge.visibility = View.VISIBLE
            // Assigned before either branch below, so the instant path and the animator's listener
            // both reach the same DeferredTask.
            badge.onAnimationFinished = DeferredTask(2, this, creatorUserId)
            if (!badge.isAnimating() && !badge.playing) {
                badge.playing = true
                // With animators disabled, the badge jumps to its end value and the finish
                // callback is called at once instead of starting an animator.
                if (Build.VERSION.SDK_INT >= 26 && !ValueAnimator.areAnimatorsEnabled()) {
                    badge.progress = 3020f
                    badge.invalidate()
                    val callback = badge.onAnimationFinished
                    callback?.invoke()
                } else {
                    badge.completed = false
                    badge.progress = 0f
                    val animator = ValueAnimator.ofFloat(0f, 3020f)
                    // The duration is 3020 ms scaled by config.durationScale and truncated, so a
                    // scale of 0.5 gives 1510 ms.
                    animator.setDuration((3020L * badge.config.durationScale).toLong())
                    animator.setInterpolator(LinearInterpolator())
                    animator.addUpdateListener(AnimatorUpdateAction(badge, 1))
                    animator.addListener(AnimatorCallback(badge, 0))
                    animator.start()
                    badge.animator = animator
                }
            }
        } else {
            badge.setFollowed(followed)
            badge.visibility = if (followed) View.GONE else View.VISIBLE
        }
    }

    /**
     * Removes the pending runnable and clears the press timer. The detector is then given an
     * ACTION_CANCEL event at (0,0), and the event is recycled afterwards.
     */
    fun cancelTouch() {
        cancelPendingRunnable()
        pressStartTime = 0L
        pressed = false
        if (gestureDetector != null) {
            val uptime = SystemClock.uptimeMillis()
            val event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            gestureDetector!!.onTouchEvent(event)
            event.recycle()
        }
    }

    /**
     * Removes the callback only when both contentFrame and the runnable exist, but clears the
     * field in every case.
     */
    fun cancelPendingRunnable() {
        if (contentFrame != null && pendingRunnable != null) {
            contentFrame.removeCallbacks(pendingRunnable)
        }
        pendingRunnable = null
    }

    /**
     * Uses the position captured at press start, then bindingAdapterPosition, then layoutPosition.
     * It can still return NO_POSITION if the last one is also unset.
     */
    fun resolvePosition(): Int {
        if (pressedPosition != RecyclerView.NO_POSITION) return pressedPosition
        val adapterPos = bindingAdapterPosition
        return if (adapterPos == RecyclerView.NO_POSITION) layoutPosition else adapterPos
    }

    /**
     * Acts only when this page is the one whose speed change has pendingResumeCheck set. It then
     * clears that flag, returns the list to act.playbackSpeed, updates the speed UI, marks a
     * pending focus at this position, and shows a guide that names the speed.
     */
    fun restoreNormalSpeed() {
        val position = resolvePosition()
        if (position == RecyclerView.NO_POSITION) return
        val host = activityHost ?: return
        val act = (host as EpisodeHostCallback).activity as EpisodePlayerActivity
        if (act.pendingResumeCheck && act.pendingSwitchIndex == position) {
            act.pendingResumeCheck = false
            (act.binding!!.auiVideoListView as AUIVideoFunctionListView).setPlaybackSpeed(act.playbackSpeed, position)
            act.updateSpeedUI(act.playbackSpeed)
            act.pendingFocusPosted = true
            act.pendingPosition = position
            val speed = act.playbackSpeed
            val speedInt = speed.toInt()
            // Whole speeds print with one decimal, so 1.0f gives "1.0", while 1.25f prints as
            // "1.25".
            val speedStr =
                if (Math.abs(speed - speedInt) < 0.001f) "$speedInt.0" else "$speed"
            act.showGuide(
                act.getString(R.string.action_speed_hold_release, speedStr),
                true,
                -90f,
                R.drawable.ic_acton_garbage
            )
        }
    }

    /**
     * Starts a press on this page. The position comes from bindingAdapterPosition, or
     * layoutPosition as a fallback. Parents stop intercepting the gesture and a long-press haptic
     * is played. Then one of two cases applies. If this page already has pendingResumeCheck set,
     * the press offers cancelling it, with the guide rotated 90. Otherwise, when no other switch
     * is pending, the current player speed is saved and playback switches to 2.0.
     */
    fun onSpeedPressStart() {
        // A second start before onSpeedPressEnd, or a holder without a host, is ignored.
        if (pressActive || activityHost == null) return
        var position = bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) position = layoutPosition
        if (position == RecyclerView.NO_POSITION) return
        pressActive = true
        pressedPosition = position
        touchMoved = false
        pressCount = 0
        val parent = contentFrame
        // Asks contentFrame's parent not to intercept the rest of this gesture, so scrolling
        // cannot take it over.
        if (parent != null && parent.parent != null) {
            parent.parent.requestDisallowInterceptTouchEvent(true)
        }
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        val act = (activityHost as EpisodeHostCallback).activity as EpisodePlayerActivity
        if (act.binding == null) return
        // A focus still pending from an earlier release is cancelled. When that earlier change had
        // no pendingResumeCheck, the pending switch index for its position is also cleared before
        // the list overlay is shown and the covers are reset.
        if (act.pendingFocusPosted) {
            val pendingPosition = act.pendingPosition
            act.cancelPendingFocus()
            if (!act.pendingResumeCheck && act.pendingSwitchIndex == pendingPosition) {
                act.pendingSwitchIndex = -1
            }
            act.updateEpisodeListVisibility(pendingPosition, false)
            act.resetCoverViews()
        }
        val list = act.binding!!.auiVideoListView as AUIVideoFunctionListView
        // Proceeds only for the page that both the activity and the list have selected, and only
        // inside episodeList's bounds.
        if (position != act.selectedEpisodeIndex || position != list.getSelectedPosition() || position < 0 || position >= act.episodeList.size) return
        // The controller comes from the holder at this position, or from the adapter's controllers
        // as a fallback; a missing or inactive controller ends the start here.
        var controller = EpisodeAdapter.playerOf(list.getHolderAt(position))
        if (controller == null) {
            val adapter = list.episodeAdapter
            if (adapter != null) {
                controller = adapter.controllers.get(position) as PlayerHolder?
            }
        }
        if (controller == null || !controller.isActive()) return
        val messageRes: Int
        val rotation: Float
        // When pendingResumeCheck is set for this position, the press only hides the overlay and
        // shows the cancel guide, without changing the speed.
        if (act.pendingResumeCheck && act.pendingSwitchIndex == position) {
            act.listOverlayHidden = true
            act.updateEpisodeListVisibility(position, true)
            messageRes = R.string.action_cancel_speed
            rotation = 90f
        } else {
            // Another position's switch is still pending, so no new speed change starts.
            if (act.pendingSwitchIndex >= 0) return
            var targetController = EpisodeAdapter.playerOf(list.getHolderAt(position))
            if (targetController == null) {
                val adapter = list.episodeAdapter
                if (adapter != null) {
                    targetController = adapter.controllers.get(position) as PlayerHolder?
                }
            }
            var speed = 1.0f
            if (targetController != null) {
                val player: IPlayer? = targetController.player
                if (player != null) {
                    speed = player.speed
                }
            }
            // A positive player speed is saved as is. A speed of 0 or less falls back to
            // GlobalState.scaleX, and with no player the saved speed stays at 1.0.
            var currentSpeed: Float? = null
            if (speed > 0f) {
                currentSpeed = speed
            }
            // Saved so that restoreNormalSpeed can return the list to this speed.
            act.playbackSpeed = currentSpeed ?: GlobalState.scaleX
            act.pendingSwitchIndex = position
            act.listOverlayHidden = true
            act.pendingResumeCheck = false
            // pendingResumeCheck stays false until onSpeedPressHold sets it, and that choice
            // decides which path onSpeedPressEnd takes.
            list.setPlaybackSpeed(2.0f, position)
            act.updateSpeedUI(2.0f)
            act.updateEpisodeListVisibility(position, true)
            messageRes = R.string.action_change_speed_2
            rotation = -90f
        }
        act.showGuide(messageRes, false, rotation)
    }

    /**
     * Moves an active speed change into the pendingResumeCheck state, but only while the overlay
     * is hidden for this position and the flag is not yet set. It also posts a pending focus at
     * this position and shows a guide.
     */
    fun onSpeedPressHold() {
        val position = resolvePosition()
        if (position == RecyclerView.NO_POSITION) return
        val host = activityHost ?: return
        val act = (host as EpisodeHostCallback).activity as EpisodePlayerActivity
        if (act.listOverlayHidden && act.pendingSwitchIndex == position && !act.pendingResumeCheck) {
            act.pendingResumeCheck = true
            act.pendingFocusPosted = true
            act.pendingPosition = position
            act.showGuide(
                R.string.action_speed_hold_lock,
                true,
                iconRes = R.drawable.ic_acton_pause
            )
        }
    }

    /**
     * Ends a press started by onSpeedPressStart. If a focus is pending for this position, the
     * overlay returns and a DelayedRunnable is posted on containerView after 1000 ms, replacing
     * any earlier one. Otherwise, if this position's speed change is active, one of two things
     * follows. With pendingResumeCheck set, the list overlay is hidden again and the covers are
     * reset. Without it, switchToPendingEpisode runs.
     */
    fun onSpeedPressEnd() {
        if (!pressActive) return
        pressCount = 0
        pressActive = false
        val position = pressedPosition
        // Cleared before the host check, so a missing host still ends the press.
        pressedPosition = RecyclerView.NO_POSITION
        val host = activityHost ?: return
        val act = (host as EpisodeHostCallback).activity as EpisodePlayerActivity
        if (act.pendingFocusPosted && act.pendingPosition == position) {
            act.listOverlayHidden = false
            val previous = act.pendingFocusRunnable
            if (previous != null) {
                act.binding!!.containerView.removeCallbacks(previous)
            }
            val runnable = DelayedRunnable(act, position, 1)
            act.binding!!.containerView.postDelayed(runnable, 1000L)
            act.pendingFocusRunnable = runnable
        } else if (act.listOverlayHidden && act.pendingSwitchIndex == position) {
            // The overlay flag is cleared on this path as well, before one of the two outcomes is
            // chosen.
            act.listOverlayHidden = false
            if (act.pendingResumeCheck) {
                act.updateEpisodeListVisibility(position, false)
                act.resetCoverViews()
            } else {
                act.switchToPendingEpisode()
            }
        }
    }

    /**
     * Returns true only when this page's position has pendingResumeCheck set, the same test
     * restoreNormalSpeed uses.
     */
    fun isSpeedActive(): Boolean {
        val position = resolvePosition()
        if (position == RecyclerView.NO_POSITION) return false
        val host = activityHost ?: return false
        val act = (host as EpisodeHostCallback).activity as EpisodePlayerActivity
        return act.pendingResumeCheck && act.pendingSwitchIndex == position
    }

    /**
     * Turning it off keeps any motion view already added; turning it on adds one at most once, and
     * only when itemView is a ViewGroup.
     */
    fun setLikeMotionEnabled(enabled: Boolean) {
        likeMotionActive = enabled
        // The view is added last, so it draws above the page, and -1 by -1 is MATCH_PARENT in both
        // directions. It is hidden from accessibility, and its own like button is turned off.
        if (likeMotionActive && likeMotionView == null && itemView is ViewGroup) {
            val motionView = LikeMotionView(itemView.context)
            likeMotionView = motionView
            motionView.drawLikeButton = false
            motionView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            (itemView as ViewGroup).addView(
                motionView,
                ViewGroup.LayoutParams(-1, -1)
            )
        }
    }

    /**
     * Hides the tip unless showPanel is set. With forceRefresh, the tip is shown, brought to the
     * front, and placed by TipRunnable with the given offsets. Without it, the tip is hidden and
     * re-anchored to the top of video_content with every other anchor and margin cleared.
     */
    fun updateTip(offsetX: Int, offsetY: Int, forceRefresh: Boolean) {
        if (tipView == null) return
        if (!showPanel) {
            tipView!!.visibility = View.GONE
            return
        }
        if (forceRefresh) {
            tipView!!.visibility = View.VISIBLE
            val parent = tipView!!.parent as ViewGroup?
            parent?.bringChildToFront(tipView)
            if (tipView == null) return
            val contentView = contentFrame
            if (contentView != null) {
                // Runs at once when contentFrame already has a non-zero size; otherwise it is
                // posted to run after contentFrame's layout.
                val runnable = TipRunnable(this, offsetX, offsetY)
                // Lay out right away once the content frame has a size, otherwise after its layout pass
                if (contentView.width > 0 && contentView.height > 0) {
                    runnable.run()
                } else {
                    contentView.post(runnable)
                }
            }
        } else {
            tipView!!.visibility = View.GONE
            if (tipView == null) return
            val lp = tipView!!.layoutParams as ConstraintLayoutParams?
            if (lp != null) {
                lp.topToTop = R.id.video_content
                lp.topToBottom = -1
                lp.bottomToTop = -1
                lp.bottomToBottom = -1
                lp.topMargin = 0
                lp.bottomMargin = 0
                tipView!!.layoutParams = lp
            }
        }
    }

    /**
     * Switches the page between its normal and expanded layouts; it returns early when bottomBar
     * is missing, which is the case for compact holders. Each value it changes for the expanded
     * layout is saved once behind its flag and restored when the layout returns to normal.
     */
    fun updateLayout() {
        if (bottomBar == null) return
        // hidden wins over expanded: INVISIBLE when hidden, VISIBLE when expanded, and GONE
        // otherwise.
        bottomBar!!.visibility =
            if (hidden) View.INVISIBLE else if (expanded) View.VISIBLE else View.GONE
        // These three views are dereferenced without checks, so any layout with a bottom bar must
        // also contain them.
        if (expanded) {
            likeIcon!!.visibility = View.GONE
            infoView!!.visibility = View.GONE
            seriesStatusView!!.visibility = View.GONE
        } else {
            likeIcon!!.visibility = View.VISIBLE
            infoView!!.visibility = View.VISIBLE
            seriesStatusView!!.visibility = View.VISIBLE
        }
        if (descriptionView != null) {
            val lp = descriptionView!!.layoutParams as ConstraintLayoutParams
            lp.bottomToTop = R.id.like_icon
            lp.bottomToBottom = -1
            if (expanded) {
                // Saved only on the first expanded pass, so repeated calls keep the original
                // margin instead of card_line_width.
                if (!bottomMarginSaved) {
                    savedBottomMarginTip = lp.bottomMargin
                    bottomMarginSaved = true
                }
                lp.bottomMargin =
                    descriptionView!!.resources.getDimensionPixelSize(R.dimen.card_line_width)
            } else if (bottomMarginSaved) {
                lp.bottomMargin = savedBottomMarginTip
                bottomMarginSaved = false
            }
            descriptionView!!.layoutParams = lp
        }
        if (actionBar != null && actionBar!!.layoutParams is ConstraintLayoutParams) {
            val lp = actionBar!!.layoutParams as ConstraintLayoutParams
            lp.bottomToTop = -1
            // The action bar's bottom is anchored to the header when expanded and to the like icon
            // otherwise, always with no margin.
            lp.bottomToBottom = if (expanded) R.id.header else R.id.like_icon
            lp.bottomMargin = 0
            actionBar!!.layoutParams = lp
        }
        if (likeIcon != null) {
            val lp = likeIcon!!.layoutParams as ConstraintLayoutParams
            // An expanded layout sets the like icon's height to 0 after saving the real height;
            // the normal layout restores it.
            if (expanded) {
                if (!likeHeightSaved) {
                    savedLikeHeight = lp.height
                    likeHeightSaved = true
                }
                lp.height = 0
            } else if (likeHeightSaved) {
                lp.height = savedLikeHeight
                likeHeightSaved = false
            }
            likeIcon!!.layoutParams = lp
        }
        if (panelLayout != null && panelLayout!!.layoutParams is ConstraintLayoutParams) {
            val lp = panelLayout!!.layoutParams as ConstraintLayoutParams
            // When expanded, the panel stretches from the parent's top to the progress bar, with
            // height 0 as its constraint-driven size and no margin.
            if (expanded) {
                if (!rootLayoutSaved) {
                    savedRootTop = lp.bottomToTop
                    savedRootEnd = lp.bottomToBottom
                    savedRootStart = lp.topToTop
                    savedRootHeight = lp.height
                    savedRootMargin = lp.bottomMargin
                    rootLayoutSaved = true
                }
                lp.topToTop = 0
                lp.bottomToTop = R.id.progress_bar
                lp.bottomToBottom = -1
                lp.height = 0
                lp.bottomMargin = 0
            } else if (!rootLayoutSaved) {
                lp.bottomMargin =
                    panelLayout!!.resources.getDimensionPixelSize(R.dimen.card_max_padding)
            } else {
                lp.bottomToTop = savedRootTop
                lp.bottomToBottom = savedRootEnd
                lp.topToTop = savedRootStart
                lp.height = savedRootHeight
                lp.bottomMargin = savedRootMargin
                rootLayoutSaved = false
            }
            panelLayout!!.layoutParams = lp
        }
    }

    /**
     * When hidden, the panel is cut at once. When not expanded, the arrow points the normal way
     * and the panel fades in unless it is already fully shown. When expanded, GlobalState.enabled
     * decides: set means the arrow is reversed and a visible panel fades out; unset means a panel
     * that is not visible fades in.
     */
    fun updateInfoPanel() {
        if (panelLayout == null) return
        if (hidden) {
            panelLayout!!.animate().cancel()
            panelLayout!!.alpha = 0f
            panelLayout!!.visibility = View.GONE
            return
        }
        // Every branch cancels the running fade before deciding, so the panel never plays two
        // fades at once.
        if (!expanded) {
            arrowToggle!!.setOppositeDirection(false)
            panelLayout!!.animate().cancel()
            if (panelLayout!!.visibility != View.VISIBLE || panelLayout!!.alpha < 1f) {
                fadeInView(panelLayout!!)
            }
        } else {
            // The arrow's direction follows the same shared flag that the toggle listener in init
            // writes.
            arrowToggle!!.setOppositeDirection(GlobalState.enabled)
            panelLayout!!.animate().cancel()
            if (GlobalState.enabled) {
                if (panelLayout!!.visibility == View.VISIBLE) {
                    fadeOutView(panelLayout!!)
                }
            } else if (panelLayout!!.visibility != View.VISIBLE) {
                fadeInView(panelLayout!!)
            }
        }
    }

    /**
     * Collapses the description to one ellipsized line scrolled back to the top and resets the
     * header text. Both views must exist; bindEpisode calls this only when both are present.
     */
    fun resetDescription() {
        descriptionView!!.maxLines = 1
        descriptionView!!.ellipsize = TextUtils.TruncateAt.END
        descriptionView!!.scrollTo(0, 0)
        headerView!!.setText(R.string.text_more_s)
    }

    /**
     * Falls back to tier 0 when no episode is bound.
     */
    fun updateQualityText() {
        if (qualityView == null) return
        val context = qualityView!!.context
        qualityView!!.text = VideoTrackUtils.trackDescription(
            context, if (currentEpisode != null) currentEpisode!!.selectedQualityTier else 0
        )
    }

    /**
     * Compact holders look up only contentFrame. Other holders find every view, attach touch, seek
     * and toggle listeners, and run updateLayout once so the normal layout is in place before the
     * first bind.
     */
    init {
        contentFrame = itemView.findViewById(R.id.video_content)
        if (!isCompact) {
            progressBar = itemView.findViewById(R.id.progress_bar)
            val progressContainer = itemView.findViewById<View>(R.id.progress_container)
            if (progressContainer != null && progressBar != null) {
                // The touch listener goes on the surrounding container rather than on the bar
                // itself, and only when both exist.
                progressContainer.setOnTouchListener(TouchListener(1, this))
            }
            descriptionView = itemView.findViewById(R.id.description)
            if (descriptionView != null) {
                descriptionView?.setMovementMethod(ScrollingMovementMethod.getInstance())
                // Scrolling is enabled for the description, and an EmptyTouchListener is set on it
                // as well.
                descriptionView?.setOnTouchListener(EmptyTouchListener())
            }
            headerView = itemView.findViewById(R.id.header)
            seriesStatusView = itemView.findViewById(R.id.series_status)
            infoView = itemView.findViewById(R.id.info_view)
            avatarView = itemView.findViewById(R.id.iv_avatar)
            likeCountView = itemView.findViewById(R.id.like_count_view)
            commentCountView = itemView.findViewById(R.id.comment_count_view)
            collectIconView = itemView.findViewById(R.id.collect_icon_view)
            collectCountView = itemView.findViewById(R.id.collect_count_view)
            collectContainer = itemView.findViewById(R.id.collect_container)
            shareView = itemView.findViewById(R.id.share_button)
            fullscreenButton = itemView.findViewById(R.id.iv_close)
            titleView = itemView.findViewById(R.id.title_view)
            tagRecyclerView = itemView.findViewById(R.id.tag_list)
            panelLayout = itemView.findViewById(R.id.info_panel_layout2)
            actionBar = itemView.findViewById(R.id.bottom_action_bar)
            likeIcon = itemView.findViewById(R.id.like_icon)
            followBadge = itemView.findViewById(R.id.follow_view)
            // This layout must contain follow_view, since the badge is dereferenced without a
            // check.
            followBadge!!.badgeTouchOnly = true
            bottomBar = itemView.findViewById(R.id.bottom_bar)
            statusTag = itemView.findViewById(R.id.series_status_tag)
            qualityView = itemView.findViewById(R.id.quality_button)
            arrowToggle = itemView.findViewById(R.id.iv_arrow)
            tipView = itemView.findViewById(R.id.tip_view)
            tagAdapter = ContentTypeAdapter(R.layout.item_series_tag, null, 2)
            // Orientation 0 is RecyclerView's horizontal orientation, not reversed.
            tagRecyclerView!!.setLayoutManager(
                LinearLayoutManager(
                    tagRecyclerView!!.context,
                    0,
                    false
                )
            )
            tagRecyclerView!!.setAdapter(tagAdapter)
            progressBar!!.setVisibility(View.VISIBLE)
            updateLayout()
            // EPISODE mode lifts the progress bar by 84 dp, rounded; at a density of 3.0 that is
            // 84 × 3 + 0.5 = 252.5, truncated to 252 px.
            if (getDisplayMode() == ViewType.EPISODE) {
                val progressLayoutParams =
                    progressBar!!.layoutParams as ViewGroup.MarginLayoutParams
                progressLayoutParams.bottomMargin =
                    (84.0f * progressBar!!.context.resources.displayMetrics.density + 0.5f).toInt()
                progressBar!!.layoutParams = progressLayoutParams
                progressBar!!.requestLayout()
            }
            fullscreenButton!!.visibility = View.GONE
            progressBar!!.setOnSeekBarChangeListener(TaggedHolder(this, 15))
            // The new toggle value is stored in GlobalState.enabled only while expanded, so a
            // toggle in the normal layout just refreshes the panel.
            arrowToggle!!.setOnToggleChangeListener { if (expanded) GlobalState.enabled = it; updateInfoPanel() }

            // The detector and TouchListener(0) both hang off contentFrame; without it this holder
            // has no gesture detector, and cancelTouch skips the synthetic cancel.
            if (contentFrame != null) {
                val gestureListener =
                    GestureListener(this, 0)
                gestureDetector = GestureDetector(contentFrame.context, gestureListener)
                contentFrame.setOnTouchListener(TouchListener(0, this))
            }
        }
    }

    companion object {
        const val NO_MODE: Int = 0

        /**
         * Resets alpha to 0 and translationY to 20 px first, so the fade always replays from the
         * start, rising into place over 200 ms.
         */
        @JvmStatic
        fun fadeInView(view: View) {
            view.visibility = View.VISIBLE
            view.alpha = 0f
            view.translationY = 20f
            view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(200L)
                .start()
        }

        /**
         * The view turns GONE only when the animation ends normally; a fade that updateInfoPanel
         * or setHidden cancels leaves it visible at partial alpha until the next call sets it.
         */
        @JvmStatic
        fun fadeOutView(view: View) {
            view.animate()
                .alpha(0f)
                .translationY(20f)
                .setDuration(200L)
                .withEndAction { view.visibility = View.GONE }
                .start()
        }

        /**
         * Returns false for a null view, a view that is not shown, or one with no visible part on
         * screen. Otherwise it tests the event's raw coordinates against the visible rect, widened
         * by padding in dp.
         */
        @JvmStatic
        fun isPointInsideView(event: MotionEvent, view: View?, padding: Int): Boolean {
            if (view == null || !view.isShown()) return false
            val rect = Rect()
            if (!view.getGlobalVisibleRect(rect)) return false
            // Grow the hit area by the padding given in dp
            val inset =
                -((padding * view.context.resources.displayMetrics.density + 0.5f).toInt())
            // A negative inset grows the rect on every side. For example, a padding of 8 at a
            // density of 2.0 gives an inset of -16, so 16 px are added on each side.
            rect.inset(inset, inset)
            return rect.contains(event.rawX.toInt(), event.rawY.toInt())
        }
    }
}
