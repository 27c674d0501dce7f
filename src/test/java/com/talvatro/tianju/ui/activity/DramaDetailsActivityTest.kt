/*
 * Exercises the audio drama screen against a real MusicPlayerService that Robolectric creates. Its
 * binder is registered so that the app's bindService reaches this instance. Each test opens a
 * series through the session, then reads the service's current track, playing flag and position.
 * Robolectric does not deliver the intents the app starts the service with, so
 * deliverStartedService feeds them into the same service. tearDown destroys the service and resets
 * PlaybackController.bound and GlobalState.playSpeed, shared state that would otherwise carry into
 * the next test, and only then closes the session.
 */
package com.talvatro.tianju.ui.activity

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.session.MediaSessionCompat
import android.widget.ImageView
import android.widget.TextView
import app.AppDriver
import app.playback.PlaybackController
import app.util4.GlobalState
import com.aliyun.player.AliPlayer
import com.aliyun.player.source.UrlSource
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.popup.downloadSheet
import com.talvatro.tianju.ui.popup.rows
import com.talvatro.tianju.ui.view.appwidgets.StandardWidget
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The audio drama player: the screen, the player service it binds, the widget and the session. */
@RunWith(RobolectricTestRunner::class)
class DramaDetailsActivityTest {
    /**
     * The session is a field rather than a use block, so tearDown has to close it.
     */
    private val s = ScreenSession()
    /**
     * create() runs only onCreate; start commands reach the service later through
     * deliverStartedService.
     */
    private val service: ServiceController<MusicPlayerService> = Robolectric.buildService(MusicPlayerService::class.java).create()
    private val player get() = service.get()

    init {
        // Maps the service's component to the binder it returns, so every bindService from the app
        // connects to this instance.
        shadowOf(s.app).setComponentNameAndServiceForBindService(ComponentName(s.app, MusicPlayerService::class.java), player.onBind(Intent()))
    }

    @After
    fun tearDown() {
        service.destroy()
        PlaybackController.bound = false
        GlobalState.playSpeed = 1f
        s.close()
    }

    /** Opens the series' audio screen as the lists open it; its first free episode starts. */
    private fun open(seriesId: String = "2004") =
        (s.start(DramaDetailsActivity::class.java) { putExtra("seriesId", seriesId) } as DramaDetailsActivity)
            .also { AppDriver.settle(2000) }

    private fun title() = player.currentMusic?.title

    /** Hands the player service each start that the app asked for, as Android would. */
    private fun deliverStartedService() {
        // nextStartedService pops one intent per call and returns null when none is left, which
        // ends the loop. Each intent is run with startCommand, flags 0 and startId 1, then the app
        // settles for 1500 ms.
        while (true) service.withIntent(shadowOf(s.app).nextStartedService ?: break).startCommand(0, 1)
        AppDriver.settle(1500)
    }

    @Test
    fun listenSwitchSeekAndResumeWhereStopped() {
        val a = open()
        assertEquals("Episode 1", title())
        assertTrue(player.isPlaying)
        a.binding.ivPlay.performClick(); AppDriver.settle(300)
        assertFalse(player.isPlaying)
        a.binding.ivPlay.performClick(); AppDriver.settle(1500)
        assertTrue(player.isPlaying)
        a.binding.ivNext.performClick(); AppDriver.settle(1500)
        assertEquals("Episode 2", title())
        a.binding.ivPrevious.performClick(); AppDriver.settle(1500)
        assertEquals("Episode 1", title())
        a.binding.ivForward.performClick(); AppDriver.settle(1500)
        // The first four characters 00:1 mean a time from 10 to 19 seconds after the forward jump.
        assertEquals("00:1", a.binding.tvCurrentTime.text.substring(0, 4))
        a.binding.ivPlay.performClick(); AppDriver.settle(300)
        val stoppedAt = player.position
        assertTrue(stoppedAt > 10_000)
        // The watch record is read on a worker thread and awaited with get(). single() requires
        // exactly one record for the user, and its currentPlayTime is the saved position.
        val record = Executors.newSingleThreadExecutor().submit<Long?> {
            ProjectApplication.database.getWatchDramaDao().findByUserId(app.util4.AppUtils.getString2("useId")).single().currentPlayTime
        }.get()!!
        // Opening another series and then coming back to 2004 makes the player restore episode 1
        // from that record.
        open("2005")
        assertEquals("Tea House Letters", player.currentMusic?.musicName)
        open("2004")
        assertEquals("Episode 1", title())
        // A loaded machine may take longer to restore the saved position.
        repeat(16) { if (player.position < record) AppDriver.settle(500) }
        assertTrue(player.position >= record)
    }

    /** Locked episodes stay out of the queue: tapping one plays nothing, next and previous wrap around the free ones. */
    @Test
    fun lockedEpisodesAreSkippedAndTheQueueWraps() {
        val a = open()
        // Row 3 is scrolled into view first, so its view holder exists to be clicked. It is a
        // locked row, so the tap shows only the error toast.
        a.binding.rvEpisodes.scrollToPosition(3); AppDriver.settle(300)
        a.binding.rvEpisodes.findViewHolderForAdapterPosition(3)!!.itemView.performClick(); AppDriver.settle(1000)
        assertEquals(s.app.getString(R.string.toast_error), s.lastToast())
        assertEquals("Episode 1", title())
        // Previous from episode 1 wraps to episode 3, the last free episode in the queue.
        a.binding.ivPrevious.performClick(); AppDriver.settle(1500)
        assertEquals("Episode 3", title())
        a.binding.ivNext.performClick(); AppDriver.settle(1500)
        assertEquals("Episode 1", title())
    }

    @Test
    fun sleepTimerEndsPlaybackAndSpeedApplies() {
        val first = open()
        first.binding.llSpeed.performClick(); AppDriver.settle(500)
        s.click(first, "2.0x")
        // The speed chosen on the first screen reaches the engine's player as 2.
        assertEquals(2f, player.engine.player.speed)
        val a = open("2005")
        // The second series shows the 2x icon because the speed is shared; tearDown resets it to
        // 1.
        assertEquals(R.drawable.ic_speed2x, shadowOf(a.binding.ivSpeed.drawable).createdFromResId)
        a.binding.llSleepTimer.performClick(); AppDriver.settle(500)
        s.click(a, "Custom")
        // A custom timer of 1 is typed into tv_input_word and confirmed with btn_sure. Playback
        // goes on, and the tv_sleep_timing text is not shown yet.
        s.type(s.find(a.window.decorView) { it.id == R.id.tv_input_word }!!, "1")
        s.find(a.window.decorView) { it.id == R.id.btn_sure }!!.performClick(); AppDriver.settle(500)
        assertTrue(player.isPlaying && !s.texts(a).contains(s.app.getString(R.string.tv_sleep_timing)))
        // Opened again, the timer dialog marks the timer that is set.
        a.binding.llSleepTimer.performClick(); AppDriver.settle(500)
        // The parent row of the iv_selected mark must hold only the text Custom.
        val marked = s.find(a.window.decorView) { it.id == R.id.iv_selected }!!.parent as android.view.View
        assertEquals(listOf("Custom"), AppDriver.texts(marked))
        // The audio screens are left; the minute passes: the timer's end moves a minute back, as the clock would see it.
        AppDriver.started.forEach { it.pause().stop() }
        val screen = AppDriver.started.last()
        IndexActivity.lastExitTime -= 60_000
        AppDriver.settle(1500)
        assertFalse(player.isPlaying)
        // Resumed after the timer has run out, the last started screen shows the tv_sleep_timing
        // text.
        screen.start().resume(); AppDriver.settle(300)
        assertTrue(s.texts(a).contains(s.app.getString(R.string.tv_sleep_timing)))
    }

    @Test
    fun widgetButtonsDriveThePlayerAndItsBodyOpensTheApp() {
        open()
        val manager = shadowOf(AppWidgetManager.getInstance(s.app))
        // createWidget runs the widget provider for layout widget1x3. getViewFor returns its
        // inflated view, whose button clicks send the intents the widget set on them.
        val view = manager.getViewFor(manager.createWidget(StandardWidget::class.java, R.layout.widget1x3))
        view.findViewById<android.view.View>(R.id.iv_widget_next).performClick(); deliverStartedService()
        assertEquals("Episode 2", title())
        view.findViewById<android.view.View>(R.id.iv_widget_prev).performClick(); deliverStartedService()
        assertEquals("Episode 1", title())
        assertEquals("Episode 1 - Ye Yu Radio", view.findViewById<TextView>(R.id.tv_widget_music_title).text.toString())
        view.findViewById<android.view.View>(R.id.iv_widget_play).performClick(); deliverStartedService()
        assertFalse(player.isPlaying)
        // After the pause, the widget's play button shows the ic_play drawable, checked by its
        // resource id.
        assertEquals(R.drawable.ic_play, shadowOf(view.findViewById<ImageView>(R.id.iv_widget_play).drawable).createdFromResId)
        view.findViewById<android.view.View>(R.id.widget_content).performClick()
        assertEquals(MainActivity::class.java.name, s.nextStarted()!!.component!!.className)
    }

    @Test
    fun theWidgetBodyIntentIsImmutable() {
        shadowOf(AppWidgetManager.getInstance(s.app)).createWidget(StandardWidget::class.java, R.layout.widget1x3)
        // With FLAG_NO_CREATE the lookup returns null unless the widget's setup already made a
        // matching pending intent: MainActivity, action notification, request code 0.
        val body = Intent(s.app, MainActivity::class.java).setAction("notification")
        assertNotNull(PendingIntent.getActivity(s.app, 0, body, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE))
    }

    /** A finished audio download, opened from My downloads, plays from its file. */
    @Test
    fun aDownloadedEpisodePlaysFromItsFile() {
        // The download sheet for series 2005 of type broadcast_drama starts the download of
        // Episode: 2. The 2000 ms settle gives it time to finish.
        s.click(s.downloadSheet("2005", "broadcast_drama"), "Episode: 2")
        AppDriver.settle(2000)
        val downloads = s.start(MyDownloadActivity::class.java) as MyDownloadActivity
        s.click(downloads.binding.footer)
        s.click(downloads, "Tea House Letters")
        // Each clicked row starts a screen from the intent popped here, ending on the player for
        // episode 2.
        s.click(s.start(s.nextStarted()!!), "Episode 2")
        s.start(s.nextStarted()!!).also { AppDriver.settle(2000) }
        assertEquals("Episode 2", title())
        // The engine keeps its source in a private field, so reflection reads the url it was
        // given. That url must equal the file path stored in the download row for account 1001.
        val source = AliPlayer::class.java.getDeclaredField("source").apply { isAccessible = true }.get(player.engine.player) as UrlSource
        assertEquals(rows("1001").single().filePath, source.uri)
    }

    @Test
    fun headsetSessionButtonsAndFocusLoss() {
        open()
        // The player's headset receiver only logs a plug change, so playback goes on.
        s.app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0)); AppDriver.settle(300)
        assertTrue(player.isPlaying)
        // Robolectric's sessions take no controller commands: the callback the player set is called as the system would.
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(player.mediaSession.session)
        val buttons = impl.javaClass.getMethod("getCallback").apply { isAccessible = true }.invoke(impl) as MediaSessionCompat.Callback
        buttons.onPause(); AppDriver.settle(300)
        assertFalse(player.isPlaying)
        buttons.onPlay(); AppDriver.settle(1000)
        assertTrue(player.isPlaying)
        buttons.onSkipToNext(); AppDriver.settle(1500)
        assertEquals("Episode 2", title())
        // The listener is taken from the last audio focus request the app made.
        val focus = shadowOf(s.app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT); AppDriver.settle(300)
        assertFalse(player.isPlaying)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN); AppDriver.settle(1000)
        assertTrue(player.isPlaying)
    }
}
