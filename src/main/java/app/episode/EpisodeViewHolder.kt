/*
 * Binds a player-page list item to a shared PlayerHolder and to the PlayerControls overlay built
 * for it. bindController has to run first: it stores the controller, builds the controls and their
 * touch, click and seek listeners when needed, and always installs a fresh event listener.
 * bindPlayer returns early while no controller is set. Once one is, bindPlayer resets the
 * controls, moves the holder's player view into this item's content frame, loads the episode and
 * copies any known duration and positions into the controls. setHidden locks or unlocks the
 * controls and remembers whether they were showing, so that unlocking can restore them.
 */
package app.episode

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import display.ViewType
import app.adapter.base.MultiLongClickListener
import viewholder.BaseViewHolder as BasePlayerViewHolder
import app.comment2.DelayedAction
import app.comment2.PlayerControls
import app.comment2.SpeedSwipeTouchListener
import app.comment2.TapClickListener
import app.player.PlayerHolder
import app.player.ui.SeekBarListener
import app.ui.callback.PlayerEventListener
import app.ui.popup.PopupButtonClickListener
import app.util4.AppUtils
import app.episode.TaskRunnable as HolderAction
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeViewHolder(
    view: View,
    pipOverlay: Boolean
) : BasePlayerViewHolder(view, pipOverlay) {

    override fun getDisplayMode(): ViewType = ViewType.FUNCTION_LIST

    @JvmField
    var controller: PlayerHolder? = null
    /**
     * Set by bindController; bindPlayer does nothing while it is null.
     */
    @JvmField
    var pendingUpdate: Runnable? = null
    /**
     * Stays null until the first bindController, so setHidden and updatePlayIcon do nothing before
     * then.
     */
    @JvmField
    var controls: PlayerControls? = null

    /**
     * Calls that match the current lock state are ignored. Locking records whether the controls
     * were showing and hides them at once. Unlocking shows the time labels, then either reshows
     * the controls if they were showing before the lock, or marks them shown and runs
     * hideControls(false).
     */
    override fun setHidden(override: Boolean) {
        controls?.let { c ->
            if (c.locked == override) return
            if (override) {
                // While locked, fingerDown holds the visibility from before the lock; the unlock
                // branch reads it back.
                c.fingerDown = c.controlsShown
                c.locked = true
                c.hideControlsImmediately()
            } else {
                c.locked = false
                c.currentTimeView.visibility = View.VISIBLE
                c.totalTimeView.visibility = View.VISIBLE
                if (c.fingerDown) c.showControls(false)
                else {
                    c.controlsShown = true
                    c.hideControls(false)
                }
            }
        }
    }

    fun bindController(ctrl: PlayerHolder) {
        // Identity, not equality, decides whether the controller changed.
        val controllerChanged = controller !== ctrl
        // Assigned before the build so that controller!! below refers to ctrl.
        controller = ctrl
        // Views and listeners are built on the first bind of this holder and again whenever the
        // controller changes. Other binds only replace the event listener.
        if (controls == null || controllerChanged) {
            val topBar = itemView.findViewById<FrameLayout>(R.id.player_top_bar)
            val bottomBar = itemView.findViewById<View>(R.id.interactive_root)
            val playPauseButton = itemView.findViewById<ImageView>(R.id.mask_control)
            val touchOverlay = itemView.findViewById<View>(R.id.skip_right)
            val seekBar = itemView.findViewById<SeekBar>(R.id.seekbar_volume)
            val currentTimeView = itemView.findViewById<TextView>(R.id.seek_downtime)
            val totalTimeView = itemView.findViewById<TextView>(R.id.seek_uptime)
            // The seek listener keeps this controller, so a different controller needs new
            // controls.
            val c = PlayerControls(
                rootView = itemView,
                topBarView = topBar,
                bottomBarView = bottomBar,
                playPauseButton = playPauseButton,
                touchOverlay = touchOverlay,
                seekBar = seekBar,
                currentTimeView = currentTimeView,
                totalTimeView = totalTimeView,
                onSeekListener = SeekListener(controller!!),
                onPlayPauseListener = HolderAction(this, 0),
            )
            controls = c
            val onToggleTap = DelayedAction(c, 4)
            val onBack = HolderAction(this, 1)
            val onLongPressStart = HolderAction(this, 2)
            val onLongPressEnd = HolderAction(this, 3)
            val onLongPressSwipeUp = HolderAction(this, 4)
            val onLockedSpeedSwipeDown = HolderAction(this, 5)
            val readPlaying = PlayingSupplier(this)
            c.pendingAction = onLongPressEnd
            touchOverlay.setOnClickListener(TapClickListener(onToggleTap, 0))
            touchOverlay.setOnLongClickListener(MultiLongClickListener(2, c, onLongPressStart))
            touchOverlay.setOnTouchListener(
                SpeedSwipeTouchListener(
                    c, readPlaying,
                    onLongPressSwipeUp,
                    onLockedSpeedSwipeDown
                )
            )
            playPauseButton.setOnClickListener(PopupButtonClickListener(c, 12))
            topBar.findViewById<View>(2131296734).setOnClickListener(TapClickListener(onBack, 1))
            // The seek bar gets equal top and bottom padding and a minimum height from dimension
            // resources; its left and right padding stay as they were.
            val resources = seekBar.context.resources
            val verticalPadding = resources.getDimensionPixelSize(2131100052)
            seekBar.setPadding(seekBar.paddingLeft, verticalPadding, seekBar.paddingRight, verticalPadding)
            seekBar.minimumHeight = resources.getDimensionPixelSize(2131100051)
            seekBar.setOnSeekBarChangeListener(SeekBarListener(c, 1))
        }
        // 无论是否首次绑定，都重置事件监听器
        ctrl.listener = PlayerEventListener(this@EpisodeViewHolder)
    }

    /**
     * Zeroes the duration, seek bar and time labels before loading, so values from an episode
     * bound earlier do not linger. The real duration and positions are filled in only if the
     * player already reports a positive duration.
     */
    fun bindPlayer(pos: AliPlayer, episode: SeriesEpisodeList, resuming: Boolean) {
        if (controller == null) return
        // Relies on bindController having built the controls.
        val c = controls!!
        c.durationMs = 0L
        c.seekBar.max = 0
        c.seekBar.progress = 0
        c.seekBar.secondaryProgress = 0
        c.currentTimeView.text = AppUtils.formatDuration(0)
        c.totalTimeView.text = AppUtils.formatDuration(0)
        val holder = controller!!
        holder.player?.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)

        // Without a content frame the method stops after the reset and never loads the episode.
        val parent = contentFrame ?: return
        // When resuming or in fullscreen, the holder attaches itself. Otherwise the player view is
        // removed from any old parent first, because addView throws for a child that still has
        // one. It is then inserted at index 0, so this item's other children are drawn over it.
        if (resuming || holder.fullscreenActive) {
            holder.attachTo(parent)
        } else {
            holder.fullscreenBound = false
            val v = holder.view
            if (v.parent != null) (v.parent as ViewGroup).removeView(v)
            parent.addView(v, 0)
        }

        holder.load(pos, episode)

        val p = holder.player
        if (p != null) {
            val dur = p.duration
            // With a duration of zero or less, the controls keep the zeros set above.
            if (dur > 0L) {
                c.setDuration(dur)
                c.setPlaybackPosition(holder.currentPosition)
                c.setBufferedPosition(p.bufferedPosition)
            }
        }
        updatePlayIcon(!holder.isPaused)
        // post defers this action to a later pass of the view's message queue, after bindPlayer
        // has returned.
        itemView.post(HolderAction(this, 6))
    }

    /**
     * Does nothing before the controls exist. Playing shows ic_play with s_play; otherwise ic_cut
     * with s_cut.
     */
    fun updatePlayIcon(playing: Boolean) {
        controls?.let { c ->
            val res = if (playing) R.drawable.ic_play else R.drawable.ic_cut
            val desc = c.rootView.context.getString(
                if (playing) R.string.s_play
                else R.string.s_cut
            )
            c.playPauseButton.setImageResource(res)
            c.playPauseButton.contentDescription = desc
        }
    }

    /** Whether this page's player is playing (read by the overlay's swipe through PlayingSupplier). */
    fun isPlaying(): Boolean = controller?.isPlaying() == true

    companion object {
        // Falls back to the layout position while the adapter position is unavailable (-1).
        @JvmStatic
        fun adapterPositionOf(holder: EpisodeViewHolder): Int {
            val position = holder.bindingAdapterPosition
            return if (position == -1) holder.layoutPosition else position
        }
    }
}
