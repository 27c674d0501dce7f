// Stand-in for the Aliyun player SDK (not served here): the player's calls, its listener
// interfaces and modes, as the app uses them. AliPlayer is the one implementation.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {
    /** The ints that OnStateChangedListener hears. */
    int STATE_IDLE = 0;
    int STATE_INITIALIZED = 1;
    int STATE_PREPARED = 2;
    int STATE_STARTED = 3;
    int STATE_PAUSED = 4;
    int STATE_STOPPED = 5;
    int STATE_COMPLETION = 6;
    int STATE_ERROR = 7;

    enum SeekMode { ACCURATE, INACCURATE }

    /**
     * This stub has only the aspect-fit mode, while the SDK also offers modes that fill the view
     * by cropping or by stretching the picture.
     */
    enum ScaleMode { SCALE_ASPECT_FIT }

    interface OnPreparedListener { void onPrepared(); }

    interface OnInfoListener { void onInfo(InfoBean infoBean); }

    interface OnStateChangedListener { void onStateChanged(int newState); }

    interface OnRenderingStartListener { void onRenderingStart(); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();

        void onLoadingProgress(int percent, float netSpeed);
    }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);

        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long positionMs, SeekMode mode);

    long getDuration();

    long getBufferedPosition();

    void setSpeed(float speed);

    float getSpeed();

    void setLoop(boolean loop);

    void setScaleMode(ScaleMode mode);

    void setSurface(Surface surface);

    void surfaceChanged();

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void setMaxAccurateSeekDelta(int deltaMs);

    void setTraceId(String traceId);

    void enableHardwareDecoder(boolean enable);

    MediaInfo getMediaInfo();

    TrackInfo currentTrack(TrackInfo.Type type);

    void selectTrack(int index, boolean accurate);

    void setAutoBandWidth(boolean enable);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnStateChangedListener(OnStateChangedListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnLoadingStatusListener(OnLoadingStatusListener l);

    void setOnTrackChangedListener(OnTrackChangedListener l);
}
