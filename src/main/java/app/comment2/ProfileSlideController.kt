/*
 * Slides a profile panel in from the right over a set of content views, driven by a single pixel
 * offset from 0 (closed) to panelWidth (fully open). Opening comes either from openUserProfile or
 * from a touch drag fed through dragBy and finished by settle; closeIfOpen, settle and reset close
 * it again. Every visual change goes through applyOffset, and animateOffset cancels any running
 * animation before it starts another. The panel's content is one SearchFragment placed lazily in
 * profileContainer, re-pointed at new user ids rather than recreated, and removed by reset.
 */
package app.comment2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.profile.SearchFragment

class ProfileSlideController(
    private val activity: FragmentActivity,
    lifecycleOwner: LifecycleOwner,
    private val slideViews: List<View>,
    val profileContainer: FrameLayout,
    private val fragmentManager: FragmentManager,
    private val onSlideChromeChanged: (Boolean) -> Unit,
    val onOpenChanged: (Boolean) -> Unit
) {
    /**
     * The one fragment hosted in profileContainer; cleared by reset or by the fragment's own
     * destroy callback so a destroyed instance is never reused.
     */
    private var userInfoFragment: SearchFragment? = null
    /**
     * Revealed width in pixels, kept within 0..panelWidth by dragBy and the animator targets.
     */
    var offset = 0f
    /**
     * Zero means not yet measured; measured lazily on the first open or drag.
     */
    var panelWidth = 0
    /**
     * Set only when an open animation finishes without being cancelled, so mid-drag or
     * mid-animation states are covered by isOpen's offset check instead.
     */
    var open = false
    private var animator: ValueAnimator? = null
    /**
     * Last value sent to onSlideChromeChanged, used to drop repeated notifications.
     */
    private var chromeVisible = false
    private var userId: String = ""
    /**
     * Id the fragment currently shows, compared in showUserInfo to skip reloading the same user.
     */
    private var currentUserId: String = ""

    /**
     * Also true while the panel is partly revealed, so touch handling treats a half-dragged panel
     * as open.
     */
    fun isOpen(): Boolean = open || offset > 0f

    companion object {
        /** The series handlers' form of [openUserProfile]. */
        @JvmStatic
        fun openUserProfile(host: ProfileSlideController, userId: String) = host.openUserProfile(userId)
    }

    /**
     * Blank ids are ignored. open and onOpenChanged(true) change only in the end callback, which a
     * cancelled animation never runs.
     */
    fun openUserProfile(userId: String) {
        if (userId.isBlank()) return
        showUserInfo(userId)
        userInfoFragment?.refreshIfVisible()
        profileContainer.visibility = View.VISIBLE
        if (panelWidth <= 0) {
            panelWidth = measurePanelWidth()
        }
        setChromeVisible(true)
        animateOffset(panelWidth.toFloat(), animate = true) {
            open = true
            onOpenChanged(true)
        }
    }

    /**
     * Blank ids are ignored so the previous id survives.
     */
    fun updateUserId(userId: String) {
        if (userId.isNotBlank()) {
            this.userId = userId
        }
    }

    // Attaches the profile panel for the user without sliding it in.
    fun preloadUserProfile(userId: String) {
        if (userId.isBlank()) return
        this.userId = userId
        showUserInfo(userId)
        profileContainer.visibility = View.VISIBLE
    }

    /**
     * Returns false when already fully closed; with animate false all state changes finish before
     * returning.
     */
    fun closeIfOpen(animate: Boolean): Boolean {
        if (!isOpen()) return false
        animateOffset(0f, animate) {
            open = false
            setChromeVisible(false)
            onOpenChanged(false)
        }
        return true
    }

    /**
     * delta is finger movement in pixels, so a leftward move opens: offset 100 with delta -30
     * becomes 130, then is clamped to 0..panelWidth.
     */
    fun dragBy(delta: Float) {
        if (panelWidth <= 0) {
            panelWidth = measurePanelWidth()
        }
        // A still-unknown width would clamp every offset to zero, so the drag is ignored.
        if (panelWidth <= 0) return
        offset = (offset - delta).coerceIn(0f, panelWidth.toFloat())
        if (offset > 0f) {
            profileContainer.visibility = View.VISIBLE
            setChromeVisible(true)
            // After the first attach, repeated calls with the same id do no work because
            // currentUserId matches.
            if (userId.isNotBlank()) {
                showUserInfo(userId)
            }
        }
        applyOffset(offset)
    }

    /**
     * velocity is in pixels per second, negative for leftward. A fling faster than 800 decides
     * directly; otherwise the 30% rule applies: with panelWidth 1000, offset 299 closes and 300
     * opens. Opening also needs a known userId, otherwise the panel slides shut.
     */
    fun settle(velocity: Float) {
        if (panelWidth <= 0) return
        val shouldOpen = when {
            velocity < -800f -> true
            velocity > 800f -> false
            else -> offset >= panelWidth * 0.3f
        }
        if (shouldOpen && userId.isNotBlank()) {
            showUserInfo(userId)
            userInfoFragment?.refreshIfVisible()
            animateOffset(panelWidth.toFloat(), animate = true) {
                open = true
                onOpenChanged(true)
            }
        } else {
            animateOffset(0f, animate = true) {
                open = false
                setChromeVisible(false)
                onOpenChanged(false)
            }
        }
    }

    /**
     * Snaps closed without calling onOpenChanged, and removes the fragment even when already
     * closed; clearing currentUserId makes the next showUserInfo build a fresh fragment.
     */
    fun reset() {
        animator?.cancel()
        if (isOpen()) {
            open = false
            offset = 0f
            profileContainer.visibility = View.GONE
            resetTranslations()
            setChromeVisible(false)
        }
        userInfoFragment?.let { fragment ->
            fragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
        }
        userInfoFragment = null
        currentUserId = ""
    }

    /**
     * The first call creates the fragment with the id as its user_id argument and replaces the
     * container content; later calls with a different id update the existing fragment in place.
     */
    fun showUserInfo(userId: String) {
        if (userId.isBlank()) return
        this.userId = userId
        val existing = userInfoFragment
        if (existing == null) {
            val fragment = SearchFragment().apply {
                arguments = Bundle().apply {
                    putString("user_id", userId)
                }
                onDestroyCallback = {
                    userInfoFragment = null
                    currentUserId = ""
                }
            }
            userInfoFragment = fragment
            val transaction = fragmentManager.beginTransaction()
                .replace(profileContainer.id, fragment, "overlay_user_info")
            // After state is saved the commit is queued; otherwise it runs synchronously so the
            // fragment is attached when this method returns.
            if (fragmentManager.isStateSaved) {
                transaction.commitAllowingStateLoss()
            } else {
                transaction.commitNowAllowingStateLoss()
            }
            currentUserId = userId
        } else {
            if (userId != currentUserId) {
                currentUserId = userId
                existing.userId = userId
                existing.checkIsCurrentUser()
                existing.loadUser()
            }
        }
    }

    /**
     * Starts from the current offset, so a released drag continues from where the finger left the
     * panel.
     */
    private fun animateOffset(target: Float, animate: Boolean, onEnd: () -> Unit) {
        animator?.cancel()
        if (!animate) {
            offset = target
            applyOffset(target)
            onEnd()
            return
        }

        val startOffset = offset
        animator = ValueAnimator.ofFloat(startOffset, target).apply {
            duration = 260L
            interpolator = DecelerateInterpolator()
            addUpdateListener { anim ->
                offset = anim.animatedValue as Float
                applyOffset(offset)
            }
            addListener(object : AnimatorListenerAdapter() {
                // Animator still delivers onAnimationEnd after a cancel, so this flag keeps a
                // superseded animation from running its onEnd.
                private var canceled = false

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!canceled) onEnd()
                }
            })
            start()
        }
    }

    /**
     * Content moves left by value and the panel by panelWidth - value: with panelWidth 1000 and
     * value 250 the views sit at -250 and the panel at 750.
     */
    private fun applyOffset(value: Float) {
        val shift = -value
        slideViews.forEach { view ->
            view.translationX = shift
        }
        val profileTranslation = panelWidth - value
        profileContainer.translationX = profileTranslation
    }

    /**
     * Skipped while the width is unknown.
     */
    fun resetTranslations() {
        if (panelWidth <= 0) return
        slideViews.forEach { view ->
            view.translationX = 0f
        }
        profileContainer.translationX = panelWidth.toFloat()
    }

    /**
     * Before layout the container width is 0, so this falls back to the window's decor view width
     * and then to the screen width.
     */
    fun measurePanelWidth(): Int {
        val containerWidth = profileContainer.width
        if (containerWidth > 0) return containerWidth
        val decorWidth = activity.window.decorView.width
        if (decorWidth > 0) return decorWidth
        return profileContainer.resources.displayMetrics.widthPixels
    }

    fun setChromeVisible(visible: Boolean) {
        if (chromeVisible == visible) return
        chromeVisible = visible
        onSlideChromeChanged(visible)
    }
}
