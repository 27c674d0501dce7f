/*
 * Handles clicks on the floating player bar, with the constructor's action code choosing the work:
 * 0 opens the details screen for the playing series, 1 toggles play and pause, and any other value
 * closes the bar. Each branch reads or refreshes PlaybackController state, and every click is
 * reported to SensorsDataAutoTrackHelper afterwards.
 */
package app.comment

import android.content.Intent
import android.os.RemoteException
import android.view.View
import app.playback.MusicServiceClient
import app.playback.PlaybackController
import app.util4.AppUtils
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ClickHandler(private val host: FloatingPlayerBar, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val fh = host
                val ac = fh.activity
                // Syncs first so the series and episode read next match the live player, not an
                // older snapshot.
                PlaybackController.syncState()
                val st = PlaybackController.state.value
                if (st != null) {
                    val sid = st.seriesId
                    // Skips the launch when this activity already shows the same series, so
                    // repeated taps don't stack duplicate screens; with no state at all nothing
                    // opens.
                    if (ac !is DramaDetailsActivity
                        || ac.intent.getStringExtra("seriesId") != sid
                    ) {
                        ac.startActivity(
                            Intent(ac, DramaDetailsActivity::class.java)
                                .putExtra("seriesId", sid)
                                .putExtra("episodeId", st.episodeId)
                                .putExtra("drama_float_keep_playback", true)
                        )
                    }
                }
            }

            1 -> {
                // The music service pauses a playing episode and resumes a paused one.
                val svc = MusicServiceClient.musicService
                try {
                    if (svc != null) { if (svc.isPlaying) svc.pause() else svc.resume() }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
                // Runs even when no service is bound or the call failed, so the bar is refreshed
                // from whatever state the player reports.
                PlaybackController.syncState()
            }

            else -> {
                val fh = host
                fh.playerBar.root.setVisibility(View.GONE)
                val st = PlaybackController.state.value
                // With no playback state the stored "useId" is used, so the hidden flag is still
                // saved per user.
                val uid = st?.userId ?: AppUtils.getString("useId")
                AppUtils.saveBoolean("drama_audio_float_hidden_$uid", true)
                // Only a known series can be recorded as dismissed; with null state just the
                // hidden flag is saved.
                if (st != null) {
                    AppUtils.saveString(
                        "drama_audio_float_dismissed_$uid",
                        st.seriesId
                    )
                }
                // State is reset before playback stops, so observers see the bar's state cleared.
                PlaybackController.reset()
                // falls back to the local service when the remote one is missing or fails
                try {
                    val svc = MusicServiceClient.musicService
                    if (svc != null) {
                        svc.pause()
                    } else {
                        MusicPlayerService.instance?.stopPlayback()
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    MusicPlayerService.instance?.stopPlayback()
                }
            }
        }
        // Runs after every branch, including ones that did nothing because state or the service
        // was null.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
