/*
 * Wraps one AliPlayer set up for audio-only, cached network playback and turns its callbacks into
 * messages on a Handler held in a public field. The constructor configures the player and
 * registers this object for all six listener interfaces, so every player event lands in this
 * class. The public flags shouldPlay and started gate onPrepared: the player starts only when
 * shouldPlay is true, and the start message goes out once until started is cleared. Position and
 * seek results also go to the application view model, and errors are reported before a delayed
 * message passes them on.
 */
package app.playback;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.talvatro.tianju.ProjectApplication;
import com.talvatro.tianju.musicplayer.MusicPlayerService;

import java.io.File;
import java.lang.ref.WeakReference;

import kotlin.Lazy;

import app.event.model.Music;
import app.event.model.PlaybackProgress;
import app.log.Logger2;
import app.report.PlayerErrorReporter;
import app.util4.AppUtils;
import app.util4.SharedLazy;

public final class AliyunPlayerEngine implements IPlayer.OnErrorListener, IPlayer.OnCompletionListener, IPlayer.OnLoadingStatusListener, IPlayer.OnPreparedListener, IPlayer.OnInfoListener, IPlayer.OnSeekCompleteListener {
    /**
     * Weak reference, so the engine does not keep the service alive; get() may return null once
     * the service is gone.
     */
    public final WeakReference<MusicPlayerService> serviceRef;
    /**
     * Latest playback position in milliseconds, copied from each CurrentPosition info event.
     */
    public long lastPosition;
    public final AliPlayer player;
    /**
     * Makes message 8 go out only once per start; stopPlayback resets it.
     */
    public boolean started = false;
    /**
     * Must be true for onPrepared to start playback; stopPlayback and onError clear it.
     */
    public boolean shouldPlay = false;
    /** Set when the last source was handed to the player without an error. */
    public boolean isReady = false;
    /**
     * The constructor does not set this, so it must be assigned before the player raises
     * callbacks: completion, error, position and prepared events all post to it.
     */
    public Handler handler;

    public AliyunPlayerEngine(MusicPlayerService aliService) {
        serviceRef = new WeakReference<MusicPlayerService>(aliService);

        // 创建播放器对象
        this.player = AliPlayerFactory.createAliPlayer(ProjectApplication.Companion.getInstance());
        // The config is read, edited and written back with setConfig so the edited values are
        // applied.
        PlayerConfig config = player.getConfig();
        //设置进度回调间隔
        config.mPositionTimerIntervalMs = 100;
        //关闭视频，只播放音频
        config.mDisableVideo = true;
        //开启启播放器的本地缓存功能
        config.mEnableLocalCache = true;
        //设置网络超时时间
        config.mNetworkTimeout = 5000;
        //设置网络重试次数
        config.mNetworkRetryCount = 5;
        player.setConfig(config);

        // Cache files go under musicLake/MusicCache on external storage, and the folder is created
        // before its path is handed to the global cache settings.
        String sdDir = Environment.getExternalStorageDirectory() + "/musicLake/";
        String cacheDir = sdDir + "MusicCache/";
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        //开启本地缓存
        AliPlayerGlobalSettings.enableLocalCache(true, 30000000, cacheDir);

        //设置是否使用http2协议
        AliPlayerGlobalSettings.setUseHttp2(false);

        //开启更准确的seek
        player.setMaxAccurateSeekDelta(10000);

        Lazy storageLazy = SharedLazy.storage;
        String traceId = AppUtils.INSTANCE.getString2("useId");
        // The trace id comes from the stored "useId" string, so player sessions carry that id.
        player.setTraceId(traceId);

        // This engine is the one listener for each event below; these callbacks are what feed the
        // Handler messages.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnLoadingStatusListener(this);
        player.setOnInfoListener(this);

    }

    /**
     * Both flags are cleared before reset, so a prepared callback arriving later will not restart
     * playback; an IllegalStateException from reset is printed and swallowed, and the flags stay
     * cleared.
     */
    public void stopPlayback() {
        Logger2.debug("MusicPlayerEngine","stop");
        shouldPlay=false;
        started = false;
        try {
            player.reset();
            shouldPlay=false;
            started = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion() {
        Logger2.debug("MusicPlayerEngine","onCompletion");
        if (player != null) {
            // Completion is passed on as message 2.
            handler.sendEmptyMessage(2);
        } else {
            serviceRef.get().wakeLock.acquire(30000L);
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        Logger2.debug("MusicPlayerEngine","Music Server Error what: "
                + errorInfo.getCode()
                + " extra: "
                + errorInfo.getExtra()
        );

        // The service may be gone or have no current song; either case leaves mediaId and albumId
        // null in the report.
        MusicPlayerService mediaPlaybackService = serviceRef.get();
        Music song = null;
        if (mediaPlaybackService != null) {
            song = mediaPlaybackService.playingMusic;
        }
        String mediaId = null;
        String albumId = null;
        if (song != null) {
            mediaId = song.mid;
            albumId = song.albumId;
        }
        PlayerErrorReporter.INSTANCE.reportPlayerError("MusicPlayerByAliyunEngine.onError", String.valueOf(errorInfo.getCode()), errorInfo.getMsg(), errorInfo.getExtra(), mediaId,albumId,null);

        // Clearing shouldPlay keeps a later onPrepared from starting the failed source; the error
        // itself goes out as message 5 after a 500 ms delay.
        shouldPlay = false;
        player.stop();
        Message msg = handler.obtainMessage(5, errorInfo);
        handler.sendMessageDelayed(msg,500);
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        //这里可以获取播放器的信息回调，包括当前播放进度，缓冲的位置等。
        InfoCode code = infoBean.getCode();
        infoBean.getExtraMsg();
        infoBean.getExtraValue();
        //当前播放进度
        if (infoBean.getCode() == InfoCode.CurrentPosition) {

            // For CurrentPosition the extra value is the position in milliseconds, arriving about
            // every 100 ms per the configured timer interval; it is cast to int for the view
            // model.
            long ms = infoBean.getExtraValue();
            ProjectApplication.appViewModel.getPlayPosition().updateProgress((int) ms);

            lastPosition = ms;
            // Each tick sends message 16 with position and current duration, e.g. 95000 of 240000
            // ms, followed by message 7 carrying the info code's numeric value.
            PlaybackProgress p = new PlaybackProgress(ms,player.getDuration());
            Message progressMsg = handler.obtainMessage(16, p);
            Message nameMsg = handler.obtainMessage(7, code.getValue() );
            handler.sendMessage(progressMsg);
            handler.sendMessage(nameMsg);
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
            String value = String.valueOf(infoBean.getExtraValue());
        }
        //切换到软解时关闭硬解码
        if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {
            // Once the player reports switching to software decoding, hardware decoding is turned
            // off for this player.
            player.enableHardwareDecoder(false);
        }
    }

    /**
     * The loading callbacks only log; buffering state is not passed on.
     */
    @Override
    public void onLoadingBegin() {
        Logger2.debug("MusicPlayerEngine", "onLoadingBegin");
    }

    @Override
    public void onLoadingEnd() {
        Logger2.debug("MusicPlayerEngine", "onLoadingEnd");
    }

    @Override
    public void onLoadingProgress(int i, float v) {
        Logger2.debug("MusicPlayerEngine", "i="+i+",v="+v);
    }

    @Override
    public void onPrepared() {
        Logger2.debug("MusicPlayerEngine", "onPrepared");
        MusicPlayerService service = serviceRef.get();
        // Starts only if shouldPlay is set, the service still exists and it is not paused;
        // otherwise the prepared source is left waiting.
        if (shouldPlay && service != null && !service.playbackPaused) {
            player.start();
            if (!started) {
                started = true;
                Message msg = handler.obtainMessage(8);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onSeekComplete() {
        // Publishes TRUE to the shared view model so observers learn the seek has finished.
        ProjectApplication.appViewModel.getSeekCompleted().update(Boolean.TRUE);
    }

    /**
     * Duration comes straight from the player; setVolume below likewise delegates.
     */
    public long getDuration() {
        return player.getDuration();
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }
}
