/*
 * A full-screen landscape player that reads a play URL and a start position from its launching
 * intent, shows the video in a PlayerHolder placed inside flPlayer, and reports the last position
 * back through finishWithResult. initView does all the setup: it configures the window, checks the
 * intent, wires the listeners and builds the player. Its listener and runnable helpers receive
 * this activity. The public update methods keep the seek bar and the time labels in step, and
 * durationMs decides whether values are clamped. Each showControls call restarts a 2-second
 * auto-hide, and onDestroy tears down the player that initView created.
 */
package com.talvatro.tianju.ui.recommendlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.bumptech.glide.PlayerBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.player.PlayerHolder
import app.player.ui.SeekBarListener
import app.player2.PlayerCacheHandler
import compat.CodeCountDownTimer
import app.util.ViewCompatHelper
import app.util4.AppUtils
import app.util4.GlobalState
import app.insets.WindowInsetsListener
import app.playback.PlaybackController
import app.comment.ExternalDisplayOverlay
import app.comment2.ActivityClickListener
import app.comment2.ActivityLambda
import app.comment2.ActivityRunnable

/**
 * 横屏视频播放页：全屏播放，退出时通过 extra_seek_ms 回传当前播放进度
 */
class LandscapeVideoPlayerActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INT = 0
    }

    /**
     * Assigned in createContentView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PlayerBinding

    private var isFinishing = false

    /**
     * Stays null when the URL check finishes early and is cleared again in onDestroy; while it is
     * null, finishWithResult falls back to pendingSeekMs.
     */
    var renderView: PlayerHolder?=null
    /**
     * Start position taken from the intent, 0 when the extra is absent.
     */
    var pendingSeekMs: Long = DEFAULT_INT.toLong()

    var controlsVisible = false
    /**
     * One shared instance, so removeCallbacks in hideControls, showControls and onDestroy can
     * cancel exactly the pending auto-hide.
     */
    val hideControlsRunnable = ActivityRunnable(
        activity = this,
        action = 1
    )
    var isReady = false
    /** The user is dragging the seek bar. */
    var isTrackingTouch = false
    /** The player was playing when the screen was paused, so it resumes on return. */
    var wasPlayingBeforePause = false
    /**
     * Last positive duration accepted by updateDuration; 0 means unknown and makes the progress
     * methods skip clamping.
     */
    private var durationMs: Long = 0L
    override fun initData() {
    }

    override fun createContentView(): View {
        val binding = PlayerBinding.inflate(layoutInflater)
        this.binding = binding
        val root: View = binding.root
        return root
    }


    override fun initView() {
        // Turns off dark status-bar icons so they stay readable on the dark bars set below.
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false


        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        // Written after enableEdgeToEdge, so these colors are the last ones applied to the bars.
        window.statusBarColor = 0xFF000000.toInt()
        window.navigationBarColor = 0xFF000000.toInt()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CodeCountDownTimer.enableEdgeToEdge(window)
            CodeCountDownTimer.setBarsTransparent(window)
        }
        // Hides the bars at startup; onWindowFocusChanged hides them again whenever focus returns.
        hideSystemBars()

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.clRoot,
            WindowInsetsListener(resources.getDimensionPixelSize(R.dimen.spacing_md), 27, this)
        )

        ViewCompatHelper.setupEdgeToEdge(binding.clRoot)


        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // FLAG_SECURE blocks screenshots and showing the window on non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        pendingSeekMs = intent.getLongExtra("extra_seek_ms", 0L)
        val playUrl = intent.getStringExtra("extra_play_url")
        // A null or blank URL closes the screen before any player exists, so no result is set.
        if (playUrl.isNullOrBlank()) {
            finish()
            return
        }

        PlaybackController.stopPlayback()

        // The callback is created enabled, so every system back gesture goes through
        // finishWithResult instead of a plain finish.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // 统一走 finishWithResult()：返回键/上滑返回也能带回 seekMs
                    finishWithResult()
                }
            }
        )


        binding.ivBack.setOnClickListener(ActivityClickListener(this, action = 0))
        binding.btnPlay.setOnClickListener(ActivityClickListener(this, action = DEFAULT_INT+1))


        val seekBar = binding.sbProgress
        val res = seekBar.context.resources
        val verticalPad = res.getDimensionPixelSize(R.dimen.space_2dp)
        val trackHeight = res.getDimensionPixelSize(R.dimen.space_5dp)
        // Only the vertical padding is replaced; the horizontal padding is kept as it was.
        seekBar.setPadding(seekBar.paddingLeft, verticalPad, seekBar.paddingRight, verticalPad)
        seekBar.minimumHeight = trackHeight

        binding.sbProgress.setOnSeekBarChangeListener(SeekBarListener(this, mode = DEFAULT_INT+2))




        // 创建播放器容器
        val holder = PlayerHolder(this)
        holder.apply {
            enabled = false
            // addView throws IllegalStateException for a view that already has a parent, so the
            // view is detached from any old parent first.
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            // -1 is MATCH_PARENT, so the player fills flPlayer in both directions.
            binding.flPlayer.addView(view, FrameLayout.LayoutParams(-1, -1))
        }

        // Plays once without looping, letterboxes to keep the aspect ratio and starts at the speed
        // held in GlobalState.scaleX.
        val aPlayer = AliPlayerFactory.createAliPlayer(this).apply {
            setLoop(false)
            setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
            setSpeed(GlobalState.scaleX)
        }


        // 设置播放源
        holder.setSource(aPlayer, playUrl)
        holder.listener = PlayerCacheHandler(holder,this)
        renderView = holder






        // 首帧布局完成后执行
        binding.clRoot.post(ActivityRunnable(this, action = 0))

        val clRoot = binding.clRoot
        val backLambda =  ActivityLambda(this, action = 0)
        val playViewLambda = ActivityLambda(this, action = 1)
        ExternalDisplayOverlay(this,this,clRoot,backLambda,playViewLambda)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) hideSystemBars()
    }

    private fun hideSystemBars() {
        val controller = WindowCompat.getInsetsController(window, binding.root)
        // With this behavior a swipe only shows the bars for a while; they are not brought back
        // for good.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    fun finishWithResult() {
        // The holder's position is used when there is one; otherwise the intent's start value goes
        // back unchanged, e.g. 30000 in gives 30000 out.
        val seek = renderView?.currentPosition() ?: pendingSeekMs
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_seek_ms", seek))
        finish()
    }

    fun hideControls() {
        // Returns early when already hidden, so repeated calls don't restart the hide animations.
        if (!controlsVisible) return
        controlsVisible = false
        binding.clRoot.removeCallbacks(hideControlsRunnable)
        animateTopBar(visible = false, animate = true)
        animateBottomBar(visible = false, animate = true)
    }

    fun showControls(animate: Boolean) {
        controlsVisible = true
        // Every call clears the pending hide and posts a new one, so the bars stay up 2000 ms
        // after the latest call.
        binding.clRoot.removeCallbacks(hideControlsRunnable)
        animateTopBar(visible = true, animate = animate)
        animateBottomBar(visible = true, animate = animate)
        binding.clRoot.postDelayed(hideControlsRunnable, 2000L)
    }

    private fun animateTopBar(visible: Boolean, animate: Boolean) {
        val bar = binding.clTopBar
        // Cancelling first stops an unfinished hide's end action from setting GONE after a show,
        // because ViewPropertyAnimator skips end actions on cancel.
        bar.animate().cancel()
        // The top bar slides up by its height (-h) to hide, while the bottom bar slides down (+h).
        val h = resources.getDimension(R.dimen.topBarHeightPart)
        if (!animate) {
            bar.visibility = if (visible) View.VISIBLE else View.GONE
            bar.translationY = if (visible) 0f else -h
            bar.alpha = if (visible) 1f else 0f
            return
        }
        if (visible) {
            bar.visibility = View.VISIBLE
            bar.translationY = -h
            bar.alpha = 0f
            bar.animate().translationY(0f).alpha(1f).setDuration(280).start()
        } else {
            // Visibility becomes GONE only once the fade-out ends, so the bar stays laid out while
            // it animates.
            bar.animate().translationY(-h).alpha(0f).setDuration(280)
                .withEndAction { bar.visibility = View.GONE }
                .start()
        }
    }

    private fun animateBottomBar(visible: Boolean, animate: Boolean) {
        val bar = binding.clBottomBar
        bar.animate().cancel()
        val h = resources.getDimension(R.dimen.bottomBarHeight)
        if (!animate) {
            bar.visibility = if (visible) View.VISIBLE else View.GONE
            bar.translationY = if (visible) 0f else h
            bar.alpha = if (visible) 1f else 0f
            return
        }
        if (visible) {
            bar.visibility = View.VISIBLE
            bar.translationY = h
            bar.alpha = 0f
            bar.animate().translationY(0f).alpha(1f).setDuration(280).start()
        } else {
            bar.animate().translationY(h).alpha(0f).setDuration(280)
                .withEndAction { bar.visibility = View.GONE }
                .start()
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateDuration(newDurationMs: Long) {
        // Non-positive or unchanged values are ignored, so the max and the label are not rewritten
        // on every callback.
        if (newDurationMs <= 0L) return
        if (durationMs == newDurationMs) return
        durationMs = newDurationMs
        // The value is used as the seek-bar max as it is, so progress must come in the same unit.
        // toInt keeps the low 32 bits and can go negative, which coerceAtLeast turns into 0.
        val totalSec = newDurationMs.toInt()
        binding.sbProgress.max = totalSec.coerceAtLeast(0)
        binding.tvDuration.text = AppUtils.formatDuration(totalSec)
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(currentMs: Long) {
        // Negative input shows as 0; with a known duration it is capped, e.g. duration 90000 and
        // current 95000 shows 90000.
        val safeCur = currentMs.coerceAtLeast(0L)
        val max = durationMs

        val curSec: Int = if (max > 0L) {
            val clamped = safeCur.coerceAtMost(max)
            binding.sbProgress.progress = clamped.toInt()
            clamped
        } else {
            // 还没拿到 duration 也先显示，避免 SeekBar 长时间停在 0
            binding.sbProgress.progress = safeCur.toInt()
            safeCur
        }.toInt()

        binding.tvCurrent.text = AppUtils.formatDuration(curSec)
    }

    fun updateBufferProgress(bufferEndMs: Long) {

        val safeBuffer = bufferEndMs.coerceAtLeast(0L)
        val max = durationMs
        val bufferSec = if (max > 0L) {
            safeBuffer.coerceAtMost(max).toInt()
        } else {
            // 没有总时长时，避免溢出导致 setSecondaryProgress 变成奇怪值
            val boundedSec = safeBuffer.coerceAtMost(Int.MAX_VALUE.toLong())
            boundedSec.toInt()
        }
        binding.sbProgress.secondaryProgress = bufferSec
    }

    override fun onDestroy() {
        // Removes the pending auto-hide so it can't run against a destroyed activity; the holder
        // is destroyed before its player is released.
        binding.clRoot.removeCallbacks(hideControlsRunnable)
        renderView?.destroy()
        renderView?.player?.release()
        renderView = null

        super.onDestroy()
    }

}
