/*
 * Bridges player events into PlayerHolder state and on to the PlaybackListener, which gets -1 as
 * the first argument of each call. onPrepared clears the stall and downgrade state that
 * LoadingListener reads, then applies a saved state or a pending seek, the speed and the quality.
 * onRenderingStart sets renderingStarted, which LoadingListener requires before it counts stalls.
 * Errors from episodes failing isEpisodeUnlocked are only logged.
 */
package app.player;

import android.util.Log;
import android.view.TextureView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

import app.comment.VideoTrackUtils;
import app.playback.PlaybackListener;
import app.util4.GlobalState;

public final class PlayerEventListener implements IPlayer.OnPreparedListener, IPlayer.OnInfoListener, IPlayer.OnStateChangedListener, IPlayer.OnRenderingStartListener, IPlayer.OnCompletionListener, IPlayer.OnErrorListener, IPlayer.OnVideoSizeChangedListener {
    public PlayerEventListener(PlayerHolder b) {
        this.view = b;
    }

    public final PlayerHolder view;

    @Override
    public void onCompletion() {
        PlaybackListener playbackListener = this.view.listener;

        if (playbackListener != null) {
            playbackListener.onEpisodeCompleted(-1);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        PlayerHolder b = this.view;

        // Errors on a locked episode are logged and dropped, so neither reportError nor the
        // listener sees them.
        if (!b.isEpisodeUnlocked()) {
            Log.i("[AUI]AliyunRenderView", "[ERROR][ignored-locked-episode] episodeId=" + (b.episode != null ? b.episode.getEpisodeId() : ""));
        } else {
            errorInfo.getCode();
            errorInfo.getMsg();
            b.reportError("AliyunRenderView.onError", errorInfo);
            PlaybackListener playbackListener = b.listener;

            if (playbackListener != null) {
                playbackListener.onError(errorInfo);
            }

        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        PlayerHolder b = this.view;

        if (infoBean != null) {
            if (b.episode != null) {
                b.episode.getEpisodeId();
            }
            InfoCode code = infoBean.getCode();

            if (code != InfoCode.LocalCacheLoaded && code != InfoCode.CacheSuccess && code == InfoCode.CacheError) {
                infoBean.getExtraValue();
            }

        }

        PlaybackListener playbackListener = b.listener;

        // The listener receives every info event, including a null bean.
        if (playbackListener != null) {
            int i = -1;
            playbackListener.onPlayerInfo(i, infoBean);
        }

    }

    @Override
    public void onPrepared() {
        PlayerHolder b = this.view;

        // Each prepared source starts with fresh counters, so stalls and downgrades from the
        // previous source do not carry over.
        b.renderingStarted = false;
        b.loadingStartTime = 0L;
        b.stallCount = 0;
        b.autoDowngraded = false;
        b.downgradeTrackIndex = 0;
        boolean restore = b.isRestore;
        TextureView textureView = b.textureView;

        // On the restore path, playback resumes only when restoreState leaves it neither paused
        // nor stopped. Nothing happens here if the texture view is not yet available.
        if (restore) {
            if (textureView.isAvailable()) {
                b.restoreState();
                if (!b.paused && !b.stopped) {
                    b.resume();
                }
            }
        } else {
            IPlayer.SeekMode seekMode = PlayerHolder.SEEK_MODE;
            // A pending seek takes precedence over seekToStart and clears it too. Both wait for an
            // available texture view; otherwise the request stays set. A value of -1 means no seek
            // is pending.
            if (b.pendingSeekPosition >= 0L && textureView.isAvailable()) {
                b.player.seekTo(b.pendingSeekPosition, seekMode);
                b.pendingSeekPosition = -1L;
                b.seekToStart = false;
            } else if (b.seekToStart && textureView.isAvailable()) {
                b.player.seekTo(0L, seekMode);
                b.seekToStart = false;
            }
        }

        PlaybackListener listener = b.listener;

        if (listener != null) {
            listener.onPrepared(-1);
        }

        b.player.setSpeed(GlobalState.scaleX);
        // Auto quality leaves track choice to adaptive bandwidth. Otherwise the episode's selected
        // tier, or 0 when there is no episode, is applied with false as the second argument.
        if (b.isAutoQuality()) {
            b.player.setAutoBandWidth(true);
        } else {
            b.player.setAutoBandWidth(false);
            int quality = b.episode != null ? b.episode.getSelectedQualityTier() : 0;

            b.selectQuality(quality, false);
        }

        if (b.player.getMediaInfo() != null) {
            VideoTrackUtils.INSTANCE.assignDescriptions(b.player.getMediaInfo().getTrackInfos(), b.context);
        }

        b.refreshVideoLayout();
    }

    @Override
    public void onRenderingStart() {
        PlayerHolder b = this.view;

        b.renderingStarted = true;
        if (b.listener != null) {
            b.listener.onPositionChanged(-1, b.player.getDuration());
        }

        b.refreshVideoLayout();
    }

    @Override
    public void onStateChanged(int i) {
        PlayerHolder b = this.view;

        b.playerState = i;
        PlaybackListener listener = b.listener;
        if (listener != null) {
            // Only state code 4 is reported as true.
            listener.onPlayStateChanged(-1, i == 4);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        PlayerHolder b = this.view;
        b.refreshVideoLayout();

        // Posting makes the callback run later on the view's UI thread.
        if (b.sizeChangedRunnable != null && b.textureView != null) {
            b.textureView.post(b.sizeChangedRunnable);
        }
    }
}
