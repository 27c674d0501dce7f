/*
 * Handles the result of a video track switch. Success refreshes the video layout and, if
 * showQualityToast is set, shows a toast naming the selected quality tier; failure reports the
 * error. Either way the flag ends up false, so one request gives at most one toast.
 */
package app.player;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import android.content.Context;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import app.comment.VideoTrackUtils;
import app.util4.AppUtils;
import app.util4.GlobalState;

public final class TrackChangeListener implements IPlayer.OnTrackChangedListener {
    public TrackChangeListener(PlayerHolder view) {
        this.view = view;
    }
    public final PlayerHolder view;

    @Override
    public final void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
        PlayerHolder b = this.view;
        b.showQualityToast = false;
        b.reportError("AliyunRenderView.onChangedFail", errorInfo);
    }

    @Override
    public final void onChangedSuccess(TrackInfo trackInfo) {
        trackInfo.getVideoWidth();
        PlayerHolder bVar = this.view;
        bVar.refreshVideoLayout();
        if (bVar.showQualityToast) {
            Context app = bVar.context;
            int n;
            SeriesEpisodeList episode = bVar.episode;
            if (episode != null) {
                n = episode.getSelectedQualityTier();
            } else {
                n = 0;
                boolean enabled = GlobalState.enabled;
            }

            // The text comes from the episode's selected tier, or tier 0 when there is no episode,
            // not from the track just applied.
            String trackDescription = VideoTrackUtils.INSTANCE.trackDescription(app, n);
            AppUtils.INSTANCE.showToast(trackDescription);
        }
        bVar.showQualityToast = false;
    }
}
