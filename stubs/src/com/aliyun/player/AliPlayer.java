// Stand-in for the Aliyun player SDK (not served here): a device-like player that decodes and
// draws nothing. prepare() opens the source off the main thread (see SourceProbe for the URL
// conventions: `duration` and `qualities` query parameters, 60 s and one 720 track by default,
// errors for an unreachable host, a non-2xx status or a missing file). Every listener is called on
// the main looper, in this order:
//   setDataSource: state 1 (STATE_INITIALIZED)
//   prepare: loading begin, loading end, then state 2, onPrepared, video size, BufferedPosition
//            (or state 7 and onError when the source can't be opened)
//   start: state 3, first start after a prepare: onRenderingStart; then CurrentPosition every
//          PlayerConfig.mPositionTimerIntervalMs; the position follows SystemClock.uptimeMillis
//          times the speed; at the duration: state 6 and onCompletion (or back to 0 with setLoop)
//   pause: state 4; seekTo: onSeekComplete, CurrentPosition; stop: state 5; reset/release: state 0
// A start() before the prepare finishes plays as soon as it has; a seekTo() before it sets the
// position that playback starts from. stop, reset and release drop every callback still pending.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AliPlayer implements IPlayer {
    private static final String TAG = "AliPlayer";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;

    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private int state = STATE_IDLE;
    /** Raised by setDataSource, stop, reset and release; a callback posted before is dropped. */
    private int generation;
    private boolean released;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean rendered;

    private MediaInfo mediaInfo;
    private TrackInfo videoTrack;
    private long durationMs;
    /** The position at anchorUptime; while started it moves on with the clock. */
    private long positionMs;
    private long anchorUptime;
    private float speed = 1f;
    private float volume = 1f;
    private boolean loop;
    private boolean autoBandWidth;

    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private Surface surface;
    private String traceId;
    private int maxAccurateSeekDelta;
    private boolean hardwareDecoder = true;

    private OnPreparedListener onPrepared;
    private OnInfoListener onInfo;
    private OnStateChangedListener onStateChanged;
    private OnRenderingStartListener onRenderingStart;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnSeekCompleteListener onSeekComplete;
    private OnLoadingStatusListener onLoadingStatus;
    private OnTrackChangedListener onTrackChanged;

    AliPlayer() {
    }

    // --- playback -------------------------------------------------------------------------

    @Override
    public void setDataSource(UrlSource source) {
        if (released) return;
        generation++;
        clearMedia();
        this.source = source;
        setState(STATE_INITIALIZED);
    }

    @Override
    public void prepare() {
        if (released || preparing) return;
        final int gen = generation;
        final String url = source == null ? null : source.getUri();
        final int timeout = config.mNetworkTimeout;
        final int retries = config.mNetworkRetryCount;
        preparing = true;
        rendered = false;
        Logger.log(TAG, "prepare " + url);
        // This stub never calls onLoadingProgress between begin and end, while the SDK's player
        // reports loading progress as it buffers.
        post(() -> { if (onLoadingStatus != null) onLoadingStatus.onLoadingBegin(); });
        SourceProbe.EXECUTOR.execute(() -> {
            SourceProbe probe = SourceProbe.open(url, timeout, retries);
            main.post(() -> {
                if (gen == generation && !released) onOpened(probe);
            });
        });
    }

    private void onOpened(SourceProbe probe) {
        preparing = false;
        post(() -> { if (onLoadingStatus != null) onLoadingStatus.onLoadingEnd(); });
        if (probe.error != null) {
            Logger.log(TAG, "error " + probe.error);
            startWhenPrepared = false;
            main.removeCallbacks(tick);
            setState(STATE_ERROR);
            post(() -> { if (onError != null) onError.onError(probe.error); });
            return;
        }
        durationMs = probe.durationMs;
        List<TrackInfo> tracks = new ArrayList<>();
        if (!config.mDisableVideo) {
            for (int q : probe.qualities) {
                tracks.add(new TrackInfo(TrackInfo.Type.TYPE_VIDEO, tracks.size(), q, q * 16 / 9));
            }
        }
        mediaInfo = new MediaInfo(tracks);
        for (TrackInfo t : tracks) {
            if (videoTrack == null || t.getVideoWidth() > videoTrack.getVideoWidth()) videoTrack = t;
        }
        positionMs = Math.min(positionMs, durationMs);
        setState(STATE_PREPARED);
        post(() -> { if (onPrepared != null) onPrepared.onPrepared(); });
        if (videoTrack != null) postVideoSize(videoTrack);
        final long buffered = durationMs;
        post(() -> { if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.BufferedPosition, buffered, null)); });
        if (startWhenPrepared) start();
    }

    @Override
    public void start() {
        if (released) return;
        switch (state) {
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_COMPLETION:
                if (state == STATE_COMPLETION) positionMs = 0L;
                anchorUptime = SystemClock.uptimeMillis();
                setState(STATE_STARTED);
                if (!rendered) {
                    rendered = true;
                    post(() -> { if (onRenderingStart != null) onRenderingStart.onRenderingStart(); });
                }
                scheduleTick();
                break;
            case STATE_INITIALIZED:
            case STATE_STOPPED:
                startWhenPrepared = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        if (released) return;
        startWhenPrepared = false;
        if (state != STATE_STARTED) return;
        positionMs = position();
        main.removeCallbacks(tick);
        setState(STATE_PAUSED);
    }

    @Override
    public void stop() {
        if (released) return;
        generation++;
        preparing = false;
        startWhenPrepared = false;
        main.removeCallbacks(tick);
        positionMs = 0L;
        if (state != STATE_IDLE) setState(STATE_STOPPED);
    }

    @Override
    public void reset() {
        if (released) return;
        generation++;
        clearMedia();
        source = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        if (released) return;
        reset();
        released = true;
        main.removeCallbacksAndMessages(null);
        onPrepared = null;
        onInfo = null;
        onStateChanged = null;
        onRenderingStart = null;
        onCompletion = null;
        onError = null;
        onVideoSizeChanged = null;
        onSeekComplete = null;
        onLoadingStatus = null;
        onTrackChanged = null;
        surface = null;
    }

    private void clearMedia() {
        main.removeCallbacks(tick);
        preparing = false;
        startWhenPrepared = false;
        rendered = false;
        mediaInfo = null;
        videoTrack = null;
        durationMs = 0L;
        positionMs = 0L;
    }

    @Override
    public void seekTo(long target, SeekMode mode) {
        if (released) return;
        if (mediaInfo == null || state == STATE_STOPPED || state == STATE_ERROR) {
            // Not (or no longer) prepared: the next playback starts from here.
            positionMs = Math.max(0L, target);
            return;
        }
        // The SeekMode is ignored here, so every seek lands exactly on the target; in the SDK, an
        // inaccurate seek may stop at a nearby key frame instead.
        final long to = Math.max(0L, Math.min(target, durationMs));
        positionMs = to;
        anchorUptime = SystemClock.uptimeMillis();
        if (state == STATE_COMPLETION) setState(STATE_PAUSED);
        post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete();
            if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, to, null));
        });
        if (state == STATE_STARTED) scheduleTick();
    }

    /** Where playback is now. */
    private long position() {
        if (state != STATE_STARTED) return positionMs;
        long moved = (long) ((SystemClock.uptimeMillis() - anchorUptime) * speed);
        return Math.min(durationMs, positionMs + moved);
    }

    private void scheduleTick() {
        main.removeCallbacks(tick);
        long interval = Math.max(10, config.mPositionTimerIntervalMs);
        long toEnd = (long) Math.ceil((durationMs - position()) / speed);
        main.postDelayed(tick, Math.max(0L, Math.min(interval, toEnd)));
    }

    private void onTick() {
        if (released || state != STATE_STARTED) return;
        final long pos = position();
        if (pos < durationMs) {
            post(() -> { if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, pos, null)); });
            scheduleTick();
        } else if (loop) {
            positionMs = 0L;
            anchorUptime = SystemClock.uptimeMillis();
            post(() -> { if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, 0L, null)); });
            scheduleTick();
        } else {
            positionMs = durationMs;
            setState(STATE_COMPLETION);
            post(() -> { if (onCompletion != null) onCompletion.onCompletion(); });
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** The whole media once prepared: nothing is fetched, so nothing waits on the network. */
    @Override
    public long getBufferedPosition() {
        return mediaInfo == null ? 0L : durationMs;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed <= 0f || released) return;
        positionMs = position();
        anchorUptime = SystemClock.uptimeMillis();
        this.speed = speed;
        if (state == STATE_STARTED) scheduleTick();
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /** Volume 0..1; nothing is heard, so it is only kept. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    // --- tracks -----------------------------------------------------------------------------

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public TrackInfo currentTrack(TrackInfo.Type type) {
        return type == TrackInfo.Type.TYPE_VIDEO ? videoTrack : null;
    }

    @Override
    public void selectTrack(int index, boolean accurate) {
        if (released || mediaInfo == null) return;
        for (final TrackInfo t : mediaInfo.getTrackInfos()) {
            if (t.getIndex() == index) {
                videoTrack = t;
                post(() -> { if (onTrackChanged != null) onTrackChanged.onChangedSuccess(t); });
                postVideoSize(t);
                return;
            }
        }
        final ErrorInfo error = new ErrorInfo(ErrorCode.ERROR_NO_SUCH_TRACK, "no track " + index,
                source == null ? null : source.getUri());
        post(() -> { if (onTrackChanged != null) onTrackChanged.onChangedFail(null, error); });
    }

    @Override
    public void setAutoBandWidth(boolean enable) {
        autoBandWidth = enable;
    }

    // --- settings without a picture to act on -------------------------------------------------

    @Override
    public void setScaleMode(ScaleMode mode) {
        // This stub only keeps the mode, while the SDK's player uses it to fit its picture into
        // the view.
        scaleMode = mode;
    }

    @Override
    public void setSurface(Surface surface) {
        // This stub only keeps the surface and never draws into it, while the SDK's player renders
        // decoded frames onto it.
        this.surface = surface;
    }

    /**
     * This stub leaves the body empty, while the SDK's player adapts its rendering to the
     * surface's new size.
     */
    @Override
    public void surfaceChanged() {
    }

    @Override
    public PlayerConfig getConfig() {
        return copyOf(config);
    }

    /** Taken at the next prepare (timeouts) or the next position report (interval). */
    @Override
    public void setConfig(PlayerConfig config) {
        if (config != null) this.config = copyOf(config);
    }

    private static PlayerConfig copyOf(PlayerConfig c) {
        PlayerConfig copy = new PlayerConfig();
        copy.mPositionTimerIntervalMs = c.mPositionTimerIntervalMs;
        copy.mDisableVideo = c.mDisableVideo;
        copy.mEnableLocalCache = c.mEnableLocalCache;
        copy.mNetworkTimeout = c.mNetworkTimeout;
        copy.mNetworkRetryCount = c.mNetworkRetryCount;
        return copy;
    }

    @Override
    public void setMaxAccurateSeekDelta(int deltaMs) {
        // This stub only keeps the value and seeks the same way whatever it is, while the SDK's
        // player uses it to choose how it handles accurate seeks.
        maxAccurateSeekDelta = deltaMs;
    }

    @Override
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        // This stub only keeps the flag and decodes nothing, while the SDK's player uses it to
        // choose between hardware and software decoding.
        hardwareDecoder = enable;
    }

    // --- listeners ----------------------------------------------------------------------------

    private void setState(int newState) {
        state = newState;
        post(() -> { if (onStateChanged != null) onStateChanged.onStateChanged(newState); });
    }

    private void postVideoSize(TrackInfo t) {
        post(() -> {
            if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(t.getVideoWidth(), t.getVideoHeight());
        });
    }

    /** Runs r on the main looper unless stop, reset, release or a new source came first. */
    private void post(Runnable r) {
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && !released) r.run();
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChanged = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStart = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChanged = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekComplete = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoadingStatus = l;
    }

    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener l) {
        onTrackChanged = l;
    }
}
