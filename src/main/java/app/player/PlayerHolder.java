package app.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import java.util.List;

import app.comment.VideoTrackUtils;
import app.comment2.PlayUrlUtils;
import app.playback.PlaybackListener;
import app.report.PlayerErrorReporter;

/**
 * One page's player (the AUI "AliyunRenderView"): an AliPlayer drawing on a TextureView inside
 * {@link #view}. It binds an episode's play URL, keeps the requested play/pause state, puts a
 * pending seek or the saved position back once the player is prepared, and forwards the player's
 * events to {@link #listener} through PlayerEventListener, LoadingListener and TrackChangeListener.
 * A locked episode (isAllowPlay false) is bound but never prepared or started.
 */
public final class PlayerHolder implements TextureView.SurfaceTextureListener, IPlayer.OnInfoListener {
    public static final IPlayer.SeekMode SEEK_MODE = IPlayer.SeekMode.ACCURATE;
    private static final String TAG = "[AUI]AliyunRenderView";

    public final Context context;
    public final FrameLayout view;
    public final TextureView textureView;
    public AliPlayer player;
    public PlaybackListener listener;
    public SeriesEpisodeList episode;
    public String url;
    /** Posted on the texture view after each video size change. */
    public Runnable sizeChangedRunnable;
    /** Set by the adapter for the page that holds this player. */
    public Runnable endAction;
    public boolean enabled = true;

    public int playerState = IPlayer.STATE_IDLE;
    public boolean prepareRequested;
    public boolean paused;
    public boolean stopped;
    public boolean playRequested;
    /** The last position the player reported, in ms. */
    public long currentPosition;
    /** -1 when no seek waits for the player to be prepared. */
    public long pendingSeekPosition = -1L;
    public boolean noPendingSeek = true;
    public boolean seekToStart;
    /** Set by saveState: the position is put back (restoreState) once the player is prepared again. */
    public boolean isRestore;
    public long savedPosition;
    /** Keeps the player's surface through the next texture destroy (the view is being moved). */
    public boolean retainSurface;
    public boolean fullscreenActive;
    public boolean fullscreenBound;
    public boolean showQualityToast;

    // Stall tracking, read and written by LoadingListener.
    public boolean renderingStarted;
    public long loadingStartTime;
    public int stallCount;
    public boolean autoDowngraded;
    public int downgradeTrackIndex;
    public long lastDowngradeTime;

    private final PlayerEventListener events = new PlayerEventListener(this);

    public PlayerHolder(Context context) {
        this.context = context;
        view = new FrameLayout(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        view.addView(textureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
    }

    /** Binds a player (a new one when null) to an episode and its play URL; nothing plays yet. */
    public void load(AliPlayer aliPlayer, SeriesEpisodeList episode) {
        this.episode = episode;
        bindPlayer(aliPlayer, episode != null ? PlayUrlUtils.resolvePlayUrl(episode) : null);
    }

    /** Binds a player to a URL, prepares it and starts playing (the landscape screen's source). */
    public void setSource(AliPlayer aliPlayer, String playUrl) {
        bindPlayer(aliPlayer, playUrl);
        prepare();
        resume();
    }

    private void bindPlayer(AliPlayer aliPlayer, String playUrl) {
        AliPlayer p = aliPlayer != null ? aliPlayer : (player != null ? player : AliPlayerFactory.createAliPlayer(context));
        boolean sameSource = p == player && playUrl != null && playUrl.equals(url);
        if (p != player) {
            if (player != null) player.setSurface(null);
            player = p;
            p.setOnPreparedListener(events);
            p.setOnInfoListener(this);
            p.setOnStateChangedListener(events);
            p.setOnRenderingStartListener(events);
            p.setOnCompletionListener(events);
            p.setOnErrorListener(events);
            p.setOnVideoSizeChangedListener(events);
            p.setOnLoadingStatusListener(new LoadingListener(this));
            p.setOnTrackChangedListener(new TrackChangeListener(this));
            if (textureView.isAvailable()) {
                p.setSurface(new Surface(textureView.getSurfaceTexture()));
            }
        }
        if (sameSource) return;
        url = playUrl;
        prepareRequested = false;
        playerState = IPlayer.STATE_IDLE;
        currentPosition = 0L;
        isRestore = false;
        stopped = false;
        if (playUrl != null) {
            UrlSource source = new UrlSource();
            source.setUri(playUrl);
            p.setDataSource(source);
        }
    }

    /** Prepares the bound source once; a locked episode or a missing URL is not prepared. */
    public void prepare() {
        if (player == null || url == null || prepareRequested || !isEpisodeUnlocked()) return;
        prepareRequested = true;
        player.prepare();
    }

    public void resume() {
        paused = false;
        stopped = false;
        if (player == null || !isEpisodeUnlocked()) return;
        prepare();
        if (prepareRequested) player.start();
    }

    public void pause() {
        paused = true;
        if (player != null) player.pause();
    }

    /** Makes the player follow the requested state after a (re)prepare. */
    public void syncState() {
        if (player == null) return;
        if (paused || stopped) player.pause();
        else resume();
    }

    public boolean isEpisodeUnlocked() {
        return episode == null || episode.isAllowPlay();
    }

    /** Auto quality: no episode bound, or the episode's tier is negative (the "auto" preference). */
    public boolean isAutoQuality() {
        return episode == null || episode.getSelectedQualityTier() < 0;
    }

    /** Selects the tier-th video track, widest first; a tier past the last picks the narrowest. */
    public void selectQuality(int tier, boolean toast) {
        if (player == null || player.getMediaInfo() == null) return;
        List<TrackInfo> tracks = VideoTrackUtils.INSTANCE.filterVideoTracks(player.getMediaInfo().getTrackInfos());
        if (tracks.isEmpty()) return;
        if (tier < 0) {
            player.setAutoBandWidth(true);
            return;
        }
        TrackInfo track = tracks.get(Math.min(tier, tracks.size() - 1));
        TrackInfo current = player.currentTrack(TrackInfo.Type.TYPE_VIDEO);
        if (current != null && current.getIndex() == track.getIndex()) return;
        showQualityToast = toast;
        player.setAutoBandWidth(false);
        player.selectTrack(track.getIndex(), false);
    }

    public boolean isPlaying() {
        return player != null && playerState == IPlayer.STATE_STARTED;
    }

    /** Playing, or going to play as soon as the player is ready. */
    public boolean isActive() {
        return player != null && isEpisodeUnlocked() && !paused && !stopped
                && playerState != IPlayer.STATE_COMPLETION && playerState != IPlayer.STATE_ERROR;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        return playerState == IPlayer.STATE_PREPARED || playerState == IPlayer.STATE_STARTED
                || playerState == IPlayer.STATE_PAUSED || playerState == IPlayer.STATE_COMPLETION;
    }

    public long currentPosition() {
        return currentPosition;
    }

    public long getProgress() {
        return currentPosition;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0L;
    }

    /** Remembers the position so that the next prepare puts it back. */
    public void saveState() {
        savedPosition = currentPosition;
        isRestore = true;
    }

    public void restoreState() {
        isRestore = false;
        if (player != null && savedPosition > 0L) player.seekTo(savedPosition, SEEK_MODE);
    }

    /** The surface is there again: puts back the state or the seek that waited for it. */
    public void onSurfaceReady() {
        if (player == null || !isReady()) return;
        if (isRestore) {
            restoreState();
            if (!paused && !stopped) resume();
        } else if (pendingSeekPosition >= 0L) {
            player.seekTo(pendingSeekPosition, SEEK_MODE);
            pendingSeekPosition = -1L;
            seekToStart = false;
        } else if (seekToStart) {
            player.seekTo(0L, SEEK_MODE);
            seekToStart = false;
        }
    }

    /** Fits the texture to the current video track's aspect ratio inside the view. */
    public void refreshVideoLayout() {
        TrackInfo track = player != null ? player.currentTrack(TrackInfo.Type.TYPE_VIDEO) : null;
        int w = view.getWidth();
        int h = view.getHeight();
        if (track == null || track.getVideoWidth() <= 0 || track.getVideoHeight() <= 0 || w <= 0 || h <= 0) return;
        float scale = Math.min(w / (float) track.getVideoWidth(), h / (float) track.getVideoHeight());
        ViewGroup.LayoutParams lp = textureView.getLayoutParams();
        lp.width = Math.round(track.getVideoWidth() * scale);
        lp.height = Math.round(track.getVideoHeight() * scale);
        textureView.setLayoutParams(lp);
    }

    /** Moves the view into parent (behind its other children), keeping the player's surface. */
    public void attachTo(ViewGroup parent) {
        if (view.getParent() == parent) return;
        if (view.getParent() != null) {
            retainSurface = true;
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fullscreenBound = true;
        parent.addView(view, 0);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    /** Off screen: pauses and keeps the position for a later restore. */
    public void hide() {
        if (player != null && isReady()) {
            pause();
            saveState();
        }
    }

    public void reportError(String scene, ErrorInfo errorInfo) {
        Log.w(TAG, scene + " " + errorInfo);
        SeriesEpisodeList e = episode;
        PlayerErrorReporter.INSTANCE.reportPlayerError(scene,
                errorInfo != null && errorInfo.getCode() != null ? errorInfo.getCode().name() : null,
                errorInfo != null ? errorInfo.getMsg() : null, url,
                e != null ? e.getEpisodeId() : null, e != null ? e.getSeriesId() : null, e != null ? e.getVideoId() : null);
    }

    /** Stops playback and detaches the player and the view; the caller releases the player. */
    public void destroy() {
        if (player != null) {
            player.stop();
            player.setSurface(null);
        }
        stopped = true;
        listener = null;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public void release() {
        destroy();
        if (player != null) player.release();
        player = null;
        url = null;
        prepareRequested = false;
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        if (infoBean != null && infoBean.getCode() == InfoCode.CurrentPosition) {
            currentPosition = infoBean.getExtraValue();
        }
        events.onInfo(infoBean);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (player != null) player.setSurface(new Surface(surfaceTexture));
        onSurfaceReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (player != null) player.surfaceChanged();
        refreshVideoLayout();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // A retain request covers one destroy only; the player keeps its surface in that case.
        if (retainSurface) {
            retainSurface = false;
            return false;
        }
        if (player != null) player.setSurface(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // ---- feed: the names the episode list (AUIVideoFunctionListView) uses ----

    /** The user paused this page (a tap), as opposed to a pause by the list or the system. */
    public boolean pausedByUser;

    /** Binds a pooled player to the episode (see load). */
    public void bind(AliPlayer aliPlayer, SeriesEpisodeList episode) {
        load(aliPlayer, episode);
    }

    public void start() {
        resume();
    }

    public boolean getStarted() {
        return player != null && playerState == IPlayer.STATE_STARTED;
    }

    public boolean getCompleted() {
        return player != null && playerState == IPlayer.STATE_COMPLETION;
    }

    public boolean getPrepared() {
        return player != null && isReady();
    }

    /** Whether start may run: the episode is unlocked and the page was not stopped. */
    public boolean canResume() {
        return isEpisodeUnlocked() && !stopped;
    }

    /** Shows the video view and fits it to the video, so the first frame gets drawn. */
    public void ensureRendering() {
        show();
        refreshVideoLayout();
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getVideoWidth() {
        TrackInfo track = player != null ? player.currentTrack(TrackInfo.Type.TYPE_VIDEO) : null;
        return track != null ? track.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        TrackInfo track = player != null ? player.currentTrack(TrackInfo.Type.TYPE_VIDEO) : null;
        return track != null ? track.getVideoHeight() : 0;
    }

    /** The bound play URL; null drops it, so the next bind sets the source again. */
    public String getDataSource() {
        return url;
    }

    public void setDataSource(String playUrl) {
        url = playUrl;
        prepareRequested = false;
    }

    public boolean getRenderedFirstFrame() {
        return renderingStarted;
    }

    public void setRenderedFirstFrame(boolean rendered) {
        renderingStarted = rendered;
    }
}
