/*
 * Implements several listener and helper interfaces over one untyped target. The methods that use
 * target cast it to the type they need: an EpisodeViewHolder for player events, a
 * DramaDetailsActivity for seek bar progress and a Sequence for grouping. Player callbacks update
 * the holder's controls and then forward to the holder's playbackListener, replacing the incoming
 * index with resolvePosition(). A casting method called on an instance built with a different
 * target throws ClassCastException.
 */
package app.ui.callback

import android.os.RemoteException
import app.adapter.SeriesCard
import app.anim.SeekBarChangeListener
import app.episode.EpisodeViewHolder
import app.playback.MusicServiceClient
import app.playback.PlaybackListener
import app.util4.AppUtils
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar
import episode.viewholder.HolderState
import kotlin.collections.Grouping
import kotlin.sequences.Sequence

class PlayerEventListener(
    val target: Any,
) : SeekBarChangeListener, Grouping<Any?, Any?>, HolderState, PlaybackListener {
    override fun onError(info: ErrorInfo?) {
    }

    override fun onLoadingChanged(loading: Boolean) {
    }

    override fun onPlayerInfo(index: Int, bean: InfoBean) {
        val vhAtIndex = target as EpisodeViewHolder
        vhAtIndex.playbackListener?.onPlayerInfo(vhAtIndex.resolvePosition(), bean)
        // Only CurrentPosition updates move the controls, and only while the user is not seeking.
        if (bean.code != InfoCode.CurrentPosition) return
        val ctl = vhAtIndex.controls ?: return
        if (ctl.seeking) return

        val p = bean.extraValue
        // Negative extra values are ignored.
        if (p >= 0L) {
            ctl.setPlaybackPosition(p)
        }
    }

    override fun onPlayStateChanged(index: Int, isPlaying: Boolean) {
        val vh = target as EpisodeViewHolder
        val ctl = vh.controller
        // The icon shows playing only if a controller exists and is ready, but the listener still
        // receives the raw isPlaying.
        val auto = isPlaying && ctl != null && ctl.isReady

        vh.updatePlayIcon(auto)
        vh.playbackListener?.onPlayStateChanged(vh.resolvePosition(), isPlaying)
    }

    override fun onPositionChanged(index: Int, position: Long) {
        val vh = target as EpisodeViewHolder
        // A positive value goes to setDuration. Zero or a negative value is only forwarded.
        if (position > 0L) {
            vh.controls?.setDuration(position)
        }
        vh.playbackListener?.onPositionChanged(vh.resolvePosition(), position)
    }

    override fun onPrepared(index: Int) {
        val vhAtIndex = target as EpisodeViewHolder
        // The duration falls back to 0 when there is no player, and then setDuration is skipped.
        var dur = vhAtIndex.controller!!.player?.duration ?: 0L
        if (dur > 0L) {
            vhAtIndex.controls?.setDuration(dur)
        }
        vhAtIndex.playbackListener?.onPrepared(vhAtIndex.resolvePosition())
    }

    override fun onProgressChanged(
        seekBar: ExpandableVideoProgressBar,
        progress: Int,
    ) {
        val activity = target as DramaDetailsActivity
        activity.binding.tvCurrentTime.text = AppUtils.formatDuration(progress)
    }

    override fun onStartTrackingTouch(seekBar: ExpandableVideoProgressBar) {
        val pos = seekBar.getProgress()
        try {
            MusicServiceClient.musicService?.setRepeatMode(pos)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onStopTrackingTouch(seekBar: ExpandableVideoProgressBar) {
    }

    override fun onSeekStart(index: Int) {
        val vhAtIndex = target as EpisodeViewHolder
        vhAtIndex.playbackListener?.onSeekStart(vhAtIndex.resolvePosition())
    }

    override fun sourceIterator(): Iterator<Any?> {
        return (target as Sequence<Any?>).iterator()
    }

    /**
     * Each SeriesCard is grouped by its section's layout.
     */
    override fun keyOf(element: Any?): Any? {
        return (element as SeriesCard).section.layout
    }
}
