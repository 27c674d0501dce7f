/*
 * Drives PlayerHolder with a listener that records each prepared event and the last error, loading
 * an episode from a file URL and resuming it. The await helper pumps the main looper until a
 * condition holds or time runs out. The texture tests place the holder's view in an activity
 * window with a SurfaceTexture, then check whether moving or destroying the holder releases that
 * texture.
 */
package app.player

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.playback.PlaybackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * One page's player: what it plays, which quality it picks, a locked episode, a source that fails,
 * and its video texture when the page moves or goes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerHolderTest {
    /**
     * JUnit creates a fresh instance for each test, so each test gets its own empty temp file,
     * used only for its path in file URLs.
     */
    private val video = File.createTempFile("episode", ".mp4")
    private val events = mutableListOf<String>()
    private var error: ErrorInfo? = null

    /**
     * selectedQualityTier is set after construction; with qualities 1080,720,480 and tier 1, the
     * test expects the second entry, 720.
     */
    private fun episode(url: String, allowPlay: Boolean = true, tier: Int = 0) =
        SeriesEpisodeList("e1", "s1", "en", "t", "", "", "", url, "v1", null, 1, 0, 0, 0, 0, allowPlay, "60", null)
            .apply { selectedQualityTier = tier }

    private fun holder(episode: SeriesEpisodeList) = PlayerHolder(RuntimeEnvironment.getApplication()).apply {
        // The listener is set before load so that the prepared event and any error raised during
        // loading are captured.
        listener = object : PlaybackListener {
            override fun onPrepared(index: Int) { events += "prepared" }
            override fun onError(errorInfo: ErrorInfo) { error = errorInfo }
        }
        load(null, episode)
        resume()
    }

    /** Runs the main looper until [done] holds (the stand-in opens sources on its own thread). */
    private fun await(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The loop ends when done holds or the timeout passes; a timeout does not fail by itself,
        // but the assertions after it do.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun playsTheEpisodeAtTheQualityTierItsEpisodeSelects() {
        val h = holder(episode("file://${video.path}?qualities=1080,720,480", tier = 1))
        await { h.isPlaying }
        assertEquals(listOf("prepared"), events)
        assertEquals(720, h.player.currentTrack(TrackInfo.Type.TYPE_VIDEO).videoWidth)
    }

    @Test
    fun aLockedEpisodeIsNeverPrepared() {
        val h = holder(episode("file://${video.path}", allowPlay = false))
        // A condition that never holds makes the wait run the full 300 ms, so a late prepare would
        // still show up in events.
        await(300) { false }
        assertTrue(events.isEmpty())
        assertFalse(h.isReady)
        assertEquals(IPlayer.STATE_INITIALIZED, h.playerState)
    }

    @Test
    fun aSourceThatCannotBeOpenedReachesTheListenerAsAnError() {
        // A path with no file behind it must reach onError with ERROR_FILE_NOT_FOUND, and the
        // player must not be playing.
        val h = holder(episode("file:///no/such/episode.mp4"))
        await { error != null }
        assertEquals(ErrorCode.ERROR_FILE_NOT_FOUND, error?.code)
        assertFalse(h.isPlaying)
    }

    /** A texture that notes its release. */
    private class Texture : SurfaceTexture(0) {
        var released = false
        override fun release() { released = true; super.release() }
    }

    /** Shows the page's view in a window, with a texture as a device's renderer gives it one. */
    private fun shown(h: PlayerHolder): Texture {
        // A plain Activity brought up with setup() gives a real window whose content view can hold
        // the page.
        val content = Robolectric.buildActivity(Activity::class.java).setup().get().findViewById<ViewGroup>(android.R.id.content)
        // The view is wrapped in a FrameLayout, so its parent's parent is the content view; the
        // move test uses that as the new parent.
        content.addView(FrameLayout(content.context).apply { addView(h.view) })
        return Texture().also { h.textureView.surfaceTexture = it }
    }

    @Test
    fun aPageMovedToAnotherParentKeepsItsTexture() {
        val h = holder(episode("file://${video.path}"))
        val texture = shown(h)
        // Moving the page to the content view must leave the texture unreleased, while destroy()
        // must release it.
        h.attachTo(h.view.parent.parent as ViewGroup)
        assertFalse(texture.released)
    }

    @Test
    fun aDestroyedPageReleasesItsTexture() {
        val h = holder(episode("file://${video.path}"))
        val texture = shown(h)
        h.destroy()
        assertTrue(texture.released)
    }
}
