package app.playback;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * Hears one PlayerHolder's player events, as PlayerEventListener forwards them; index is the
 * page's position, or -1 when the holder does not know it. onPositionChanged comes with the first
 * frame and carries the duration; onPlayStateChanged says whether the player is paused. Every
 * method does nothing by default.
 */
public interface PlaybackListener {
    default void onPrepared(int index) {
    }

    default void onPositionChanged(int index, long duration) {
    }

    default void onPlayerInfo(int index, InfoBean infoBean) {
    }

    default void onPlayStateChanged(int index, boolean paused) {
    }

    default void onEpisodeCompleted(int index) {
    }

    default void onError(ErrorInfo errorInfo) {
    }

    // The episode page's PlayerEventListener also hears loading and seek starts.
    default void onLoadingChanged(boolean loading) {
    }

    default void onSeekStart(int index) {
    }
}
