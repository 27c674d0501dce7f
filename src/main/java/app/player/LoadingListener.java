/*
 * Detects playback stalls from the player's loading callbacks and moves one step along the
 * filtered video track list after repeated ones. onLoadingBegin stamps a start time in the shared
 * PlayerHolder, and onLoadingEnd counts loads of 1.5 s or more as stalls. From the second stall in
 * a row it picks the next track, either pinning it with auto bandwidth off or going through
 * selectQuality. The counters are reset in PlayerEventListener.onPrepared.
 */
package app.player;

import android.os.SystemClock;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.TrackInfo;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import java.util.List;

import app.comment.VideoTrackUtils;
import app.util4.GlobalState;

public final class LoadingListener implements IPlayer.OnLoadingStatusListener {

    public LoadingListener(PlayerHolder b) {
        this.view = b;
    }

    public final PlayerHolder view;

    @Override
    public final void onLoadingBegin() {
        long now = SystemClock.elapsedRealtime();
        this.view.loadingStartTime = now;
    }

    // 卡顿多次后自动降低清晰度
    @Override
    public final void onLoadingEnd() {
        PlayerHolder view = this.view;
        // Loads before the first rendered frame, or an end with no recorded begin, are not
        // counted; in that case the start time is only cleared.
        if (view.renderingStarted && view.loadingStartTime != 0L) {
            long elapsedRealtime = SystemClock.elapsedRealtime() - view.loadingStartTime;
            view.loadingStartTime = 0L;
            if (elapsedRealtime >= 1500L) {
                // The count rises before the other checks, so a stall while paused or locked still
                // counts toward the next one. Any load under 1500 ms resets the count to zero.
                if (++view.stallCount >= 2 && view.player != null && view.isPlaying() && view.isEpisodeUnlocked()) {
                    long now = SystemClock.elapsedRealtime();
                    // Allows at most one track change per 20000 ms, and stalls inside that span
                    // keep raising the count.
                    if (now - view.lastDowngradeTime >= 20000L) {
                        List filterVideoTracks = VideoTrackUtils.INSTANCE.filterVideoTracks(view.player.getMediaInfo() != null ? view.player.getMediaInfo().getTrackInfos() : null);
                        TrackInfo trackInfo = view.player.currentTrack(TrackInfo.Type.TYPE_VIDEO);
                        int current = 0;
                        if (trackInfo != null) {
                            // Finds the playing track's position in the filtered list by matching
                            // getIndex. With no current track, or no match, position 0 is used.
                            for (int an = 0; an < filterVideoTracks.size(); an++) {
                                if (((TrackInfo) filterVideoTracks.get(an)).getIndex() == trackInfo.getIndex()) {
                                    current = an;
                                    break;
                                }
                            }
                        }
                        int tier;
                        if (view.isAutoQuality()) {
                            tier = view.autoDowngraded ? view.downgradeTrackIndex : 0;
                        } else {
                            SeriesEpisodeList episode = view.episode;
                            if (episode != null) {
                                tier = episode.getSelectedQualityTier();
                            } else {
                                boolean enabled = GlobalState.enabled;
                                tier = 0;
                            }
                        }
                        // Steps one past whichever is further along, the playing position or the
                        // recorded tier. For example, current 1 and tier 2 give 3, which is
                        // applied only when the list holds at least 4 tracks.
                        int next = Math.max(current, tier) + 1;
                        if (next < filterVideoTracks.size()) {
                            view.lastDowngradeTime = now;
                            view.stallCount = 0;
                            TrackInfo nextTrack = (TrackInfo) filterVideoTracks.get(next);
                            if (view.isAutoQuality()) {
                                // Auto bandwidth is switched off so the adaptive logic does not
                                // replace the pinned track. downgradeTrackIndex keeps the pinned
                                // track as the baseline for the next step.
                                view.player.setAutoBandWidth(false);
                                view.autoDowngraded = true;
                                view.downgradeTrackIndex = next;
                                view.player.selectTrack(nextTrack.getIndex(), false);
                            } else {
                                view.selectQuality(next, false);
                            }
                        }
                    }
                }
            } else {
                view.stallCount = 0;
            }
            return;
        }
        view.loadingStartTime = 0L;
    }

    @Override
    public final void onLoadingProgress(int n, float f) {
    }

}
