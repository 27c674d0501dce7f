/*
 * Checks ExternalDisplayOverlay against a display added and then removed through
 * ShadowDisplayManager: the block callback runs when the display appears and the unblock callback
 * when it goes, once each and in that order. The overlay view, which is the parent's first child,
 * is visible while the display exists and gone after.
 */
package app.comment

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

/** Play protection: a second display covers the player and blocks playback until it goes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExternalDisplayOverlayTest {
    @Test
    fun anExternalDisplayCoversThePlayerAndBlocksPlayback() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val calls = mutableListOf<String>()
        // createUnsafe skips the registry's main-thread checks; the state is raised to STARTED
        // only after the overlay is built.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        ExternalDisplayOverlay(context, owner, parent, { calls += "block" }, { calls += "unblock" })
        owner.registry.currentState = Lifecycle.State.STARTED

        // The qualifier string sets the new display's size, and idle() runs the display callbacks
        // posted to the main looper.
        val display = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("block"), calls)
        assertEquals(View.VISIBLE, parent.getChildAt(0).visibility)

        ShadowDisplayManager.removeDisplay(display)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("block", "unblock"), calls)
        assertEquals(View.GONE, parent.getChildAt(0).visibility)
    }
}
