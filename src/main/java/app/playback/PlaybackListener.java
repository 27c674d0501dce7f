package app.playback;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * Hears one PlayerHolder's player events, as PlayerEventListener forwards them; index is the
 * page's position, or -1 when the holder does not know it. Every method does nothing by default.
 */
public interface PlaybackListener {
    default void onPlayPrepared(int index) {
    }

    default void onPlayRenderingStart(int index, long duration) {
    }

    default void onPlayInfo(int index, InfoBean infoBean) {
    }

    default void onPlayPauseChanged(int index, boolean paused) {
    }

    default void onPlayCompleted(int index) {
    }

    default void onError(ErrorInfo errorInfo) {
    }
}
