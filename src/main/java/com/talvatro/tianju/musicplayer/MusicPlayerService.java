package com.talvatro.tianju.musicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.aliyun.player.IPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.audio.PlayQueueManager;
import app.dispatch3.MultiListener;
import app.event.model.Music;
import app.event.model.WatchDramaBean;
import app.log.Logger2;
import app.music.MusicManager;
import app.playback.AliyunPlayerEngine;
import app.playback.AudioFocusHandler;
import app.playback.HeadsetReceiver;
import app.playback.MediaSessionCallbackAdapter;
import app.playback.MusicServiceStub;
import app.playback.PlaybackHandler;
import app.playback.PlaybackTask;
import app.playback.ServiceTask;
import app.util4.AppUtils;

/**
 * The audio-drama player: a foreground service that keeps a play queue of episodes ({@link Music})
 * and plays them one at a time through {@link AliyunPlayerEngine}. Clients bind to it through
 * {@link MusicServiceStub}; the widget and the notification send the actions
 * com.talvatro.music_lake.notify.{next, prev, play_state}. Preparing a track and the player's
 * callbacks run as {@link PlaybackTask}s and {@link PlaybackHandler} messages, each carrying the
 * request token, so work for a track that was replaced meanwhile is dropped.
 */
public class MusicPlayerService extends Service {
    public static final String ACTION_NEXT = "com.talvatro.music_lake.notify.next";
    public static final String ACTION_PREV = "com.talvatro.music_lake.notify.prev";
    public static final String ACTION_PLAY_STATE = "com.talvatro.music_lake.notify.play_state";
    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 0x6d75;

    /** The running service, or null before onCreate and after onDestroy. */
    public static MusicPlayerService instance;
    /** The playlist kinds whose watch records are refreshed for the user (ServiceTask kind 3). */
    public static final List<String> playlistTypes = new ArrayList<>();
    /** The queue as last saved, read back by index when watch records are refreshed. */
    public static final List<Music> queueCache = new ArrayList<>();

    public ArrayList<Music> playQueue = new ArrayList<>();
    public final ArrayList<Music> queueBackup = new ArrayList<>();
    public int playingIndex = -1;
    public String playlistId = "";
    public Music currentMusic;
    public Music playingMusic;
    public WatchDramaBean watchDrama;
    public boolean playing;
    public boolean prepared;
    public boolean playbackPaused;
    public boolean userPaused;
    public boolean released;
    public boolean resumeOnFocus;
    public boolean playingInQueue;
    public boolean loading;
    public long playRequestId;
    public int retryCount;
    public final int maxRetry = 3;
    private int duration;
    public Timer positionTimer;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MusicRepository musicRepository = new MusicRepository();
    public final SessionHolder mediaSession = new SessionHolder();
    public AliyunPlayerEngine engine;
    public Handler mainHandler;
    public PlaybackHandler playerHandler;
    public PowerManager.WakeLock wakeLock;
    private HandlerThread playerThread;
    private AudioManager audioManager;
    private AudioFocusHandler focusHandler;
    private HeadsetReceiver headsetReceiver;
    private boolean foreground;
    public MusicServiceStub localBinder;
    /**
     * The service's check once a second (MultiListener.accept): the session and play reports, and
     * the sleep timer, which pauses playback when its deadline has passed, whatever screen shows.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            new MultiListener(MusicPlayerService.this, 0).accept(this);
            mainHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        released = false;
        mainHandler = new Handler(Looper.getMainLooper());
        playerThread = new HandlerThread("MusicPlayerHandler");
        playerThread.start();
        playerHandler = new PlaybackHandler(this, this, playerThread.getLooper());
        engine = new AliyunPlayerEngine(this);
        engine.handler = playerHandler;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusHandler = new AudioFocusHandler(this);
        headsetReceiver = new HeadsetReceiver();
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        localBinder = new MusicServiceStub(this);
        // The saved queue and position are loaded off the main thread (ServiceTask kind 0).
        executor.execute(new ServiceTask(this, 0));
        mainHandler.postDelayed(tick, 1000L);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Logger2.debug("MusicPlayerService", "onStartCommand " + action);
        if (ACTION_NEXT.equals(action)) {
            next(Boolean.TRUE);
        } else if (ACTION_PREV.equals(action)) {
            prev();
        } else if (ACTION_PLAY_STATE.equals(action)) {
            if (playing) {
                pause();
            } else {
                resume();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        released = true;
        mainHandler.removeCallbacks(tick);
        stop(true);
        releaseResources();
        engine.player.release();
        unregisterReceiver(headsetReceiver);
        mediaSession.release();
        playerHandler.removeCallbacksAndMessages(null);
        playerThread.quitSafely();
        executor.shutdown();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Request token of the track being prepared; tasks posted with an older token are dropped. */
    public long getCurrentToken() {
        return playRequestId;
    }

    public int getPlayingPosition() {
        return playingIndex;
    }

    public void setPlayingPosition(int position) {
        playingIndex = position;
    }

    public List<Music> getPlaylist() {
        return playQueue;
    }

    public Music getPlayingSong() {
        return currentMusic;
    }

    public Music getCurrentItem() {
        return currentMusic;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** A track is loading: requested to play but not yet prepared. */
    public boolean isPreparing() {
        return currentMusic != null && !prepared && engine != null && engine.shouldPlay;
    }

    /** Nothing plays and nothing is loading. */
    public boolean isStopped() {
        return !playing && !isPreparing();
    }

    public int getDuration() {
        if (duration <= 0 && currentMusic != null) {
            return (int) currentMusic.duration;
        }
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Position of the current track in ms, as the player last reported it. */
    public long getPosition() {
        return engine == null ? 0L : engine.lastPosition;
    }

    public long currentPosition() {
        return getPosition();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // ---- queue ----

    /** Plays a song: the queue entry with the same id, or the song added after the current one. */
    public void playMusic(Music music) {
        if (music == null) {
            return;
        }
        int index = indexOf(music.mid);
        if (index < 0) {
            index = playingIndex < 0 ? playQueue.size() : Math.min(playingIndex + 1, playQueue.size());
            playQueue.add(index, music);
            notifyChange("com.talvatro.music_lake.play_queue_change");
            savePlayQueue(true);
        }
        AppUtils.INSTANCE.savePosition(0L);
        playAt(index);
    }

    /** Plays the queue entry at the index; an index outside the queue is ignored. */
    public void playAt(int index) {
        if (index < 0 || index >= playQueue.size()) {
            return;
        }
        playingIndex = index;
        userPaused = false;
        save();
    }

    /** Plays the current queue entry from the saved position. */
    public void save() {
        if (playingIndex < 0 || playingIndex >= playQueue.size()) {
            return;
        }
        playingMusic = playQueue.get(playingIndex);
        currentMusic = playingMusic;
        AppUtils.INSTANCE.saveString("CurrentSongId", currentMusic.mid);
        AppUtils.INSTANCE.saveInt(playingIndex, "PlayPosition");
        notifyChange("com.talvatro.music_lake.metachanged");
        prepareMusic(true);
    }

    /** Replays the queue's current entry (after a source error, within the retry limit). */
    public void playQueue(List<Music> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        save();
    }

    public void next(Boolean fromUser) {
        if (playQueue.isEmpty()) {
            return;
        }
        int index = PlayQueueManager.INSTANCE.nextIndex(fromUser, playQueue.size(), playingIndex);
        AppUtils.INSTANCE.savePosition(0L);
        playAt(index);
    }

    public void prev() {
        if (playQueue.isEmpty()) {
            return;
        }
        int index = playingIndex <= 0 ? playQueue.size() - 1 : playingIndex - 1;
        AppUtils.INSTANCE.savePosition(0L);
        playAt(index);
    }

    public void savePlayQueue(boolean replace) {
        synchronized (queueCache) {
            queueCache.clear();
            queueCache.addAll(playQueue);
        }
        if (replace) {
            executor.execute(new ServiceTask(this, 1));
        }
    }

    /** Called once the queue has been (re)loaded or playback must give way: playback pauses. */
    public void onQueueUpdated() {
        pausePlayback(false);
        notifyChange("com.talvatro.music_lake.play_queue_change");
    }

    public void clearQueue() {
        playQueue.clear();
        queueBackup.clear();
        savePlayQueue(true);
    }

    /** Stops and forgets the current track and empties the queue. */
    public void clearPlayback() {
        stop(true);
        playQueue.clear();
        queueBackup.clear();
        playingIndex = -1;
        currentMusic = null;
        playingMusic = null;
        savePlayQueue(true);
        notifyChange("com.talvatro.music_lake.play_queue_clear");
        notifyChange("com.talvatro.music_lake.metachanged");
    }

    private int indexOf(String mid) {
        for (int i = 0; i < playQueue.size(); i++) {
            String queued = playQueue.get(i).mid;
            if (queued != null && queued.equals(mid)) {
                return i;
            }
        }
        return -1;
    }

    // ---- playback ----

    /**
     * Loads the current track: the engine drops the old source, a new request token is taken and
     * PlaybackTask kind 2 writes the watch record, then prepares the source (kind 0).
     */
    public void prepareMusic(boolean play) {
        if (currentMusic == null) {
            return;
        }
        long token = ++playRequestId;
        engine.stopPlayback();
        engine.shouldPlay = play;
        prepared = false;
        playing = false;
        playbackPaused = !play;
        duration = 0;
        // Cleared on the executor, after any record task still running for the previous track.
        executor.execute(() -> watchDrama = null);
        loading = true;
        executor.execute(new PlaybackTask(this, token, 2));
    }

    /**
     * Seeks the current track. With pending set, or before the player has started, the position
     * is only saved; the prepared handler seeks to the saved position before playback starts.
     */
    public void seekTo(long position, boolean pending) {
        if (position < 0) {
            position = 0;
        }
        if (pending || engine == null || !engine.started) {
            AppUtils.INSTANCE.savePosition(position);
            return;
        }
        engine.player.seekTo(position, IPlayer.SeekMode.ACCURATE);
        engine.lastPosition = position;
    }

    /** Starts (or continues) the prepared track and takes the audio focus. */
    public void startPlayback() {
        if (currentMusic == null) {
            return;
        }
        playbackPaused = false;
        userPaused = false;
        engine.shouldPlay = true;
        if (!prepared && !engine.started) {
            // Still preparing: the engine starts it once onPrepared arrives.
            return;
        }
        audioManager.requestAudioFocus(focusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        engine.player.start();
        playing = true;
        updateNotification(false);
        notifyChange("com.talvatro.music_lake.play_state");
    }

    public void play() {
        startPlayback();
    }

    /** Continues after a pause; a track that was never prepared is loaded first. */
    public void resume() {
        if (currentMusic == null) {
            if (playingIndex >= 0 && playingIndex < playQueue.size()) {
                save();
            }
            return;
        }
        if (prepared || engine.started) {
            startPlayback();
        } else {
            prepareMusic(true);
        }
    }

    public void resumePlayback() {
        resume();
    }

    /** The user pauses. */
    public void pause() {
        pausePlayback(true);
    }

    /** Pauses the player; byUser marks the pause as the user's, so focus changes don't undo it. */
    public void pausePlayback(boolean byUser) {
        playbackPaused = true;
        if (byUser) {
            userPaused = true;
        }
        if (playing) {
            engine.player.pause();
        }
        playing = false;
        updateNotification(false);
        notifyChange("com.talvatro.music_lake.play_state");
    }

    /** Stops the player; with removeNotification the service also leaves the foreground. */
    public void stop(boolean removeNotification) {
        engine.stopPlayback();
        playing = false;
        prepared = false;
        playbackPaused = true;
        loading = false;
        notifyChange("com.talvatro.music_lake.play_state");
        if (removeNotification && foreground) {
            stopForeground(true);
            foreground = false;
        }
    }

    public void stopPlaying() {
        stop(false);
    }

    public void stopPlayback() {
        stop(true);
    }

    /** Stops playback; with clear the current track is forgotten too. */
    public void release(boolean clear) {
        stop(true);
        if (clear) {
            currentMusic = null;
            playingMusic = null;
            watchDrama = null;
            notifyChange("com.talvatro.music_lake.metachanged");
        }
    }

    public void releaseAll() {
        release(true);
    }

    /** Gives back the audio focus, the wake lock and the position ticker. */
    public void releaseResources() {
        if (positionTimer != null) {
            positionTimer.cancel();
            positionTimer = null;
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusHandler);
        }
    }

    // ---- notices ----

    /** Sends the state change to the app's receivers and the widget. */
    public void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("play_status", playing);
        if (currentMusic != null) {
            intent.putExtra("mid", currentMusic.mid);
            intent.putExtra("albumId", currentMusic.albumId);
        }
        sendBroadcast(intent);
    }

    public void notifyChange(String action) {
        broadcast(action);
        if ("com.talvatro.music_lake.play_state".equals(action)) {
            MusicManager.getInstance().getPlayStateEvents().postValue(playing);
        } else if ("com.talvatro.music_lake.metachanged".equals(action)) {
            MusicManager.getInstance().getMusicChangeEvents().postValue(currentMusic);
        }
    }

    /** The foreground notification with the current title; loading shows the title alone. */
    public void updateNotification(boolean loading) {
        if (currentMusic == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(currentMusic.title)
                .setContentText(loading ? null : currentMusic.musicName)
                .setOngoing(playing)
                .build();
        if (!foreground) {
            startForeground(NOTIFICATION_ID, notification);
            foreground = true;
        } else {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    /** Activates the media session before the audio-effect session opens. */
    public void ensureSession() {
        mediaSession.setActive(true);
    }

    /** Keeps the queue's copy of a track up to date (e.g. its real duration) and saves the queue. */
    public final class MusicRepository {
        public void recordPlay(Music music) {
            int index = indexOf(music.mid);
            if (index >= 0) {
                playQueue.set(index, music);
            }
            savePlayQueue(true);
        }
    }

    /** The media session that shows the current track and whether it plays; its buttons reach the player. */
    public final class SessionHolder {
        public MediaSessionCompat session;

        public void setActive(boolean active) {
            if (session == null) {
                session = new MediaSessionCompat(MusicPlayerService.this, "MusicPlayerService");
                session.setCallback(new MediaSessionCallbackAdapter(MusicPlayerService.this), mainHandler);
            }
            session.setActive(active);
        }

        public void refresh() {
            if (session == null || currentMusic == null) {
                return;
            }
            session.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, currentMusic.mid)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentMusic.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentMusic.musicName)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration())
                    .build());
            session.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, getPosition(), 1f)
                    .build());
        }

        public void release() {
            if (session != null) {
                session.release();
                session = null;
            }
        }
    }
}
