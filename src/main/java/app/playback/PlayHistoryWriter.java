/*
 * Captures a song's id, title, artist and position when built and, when run, hands them to the
 * song list DAO's updateUpdatedAt, so the write runs on whichever thread executes it.
 */
package app.playback;

import com.talvatro.tianju.ProjectApplication;
import com.talvatro.tianju.musicplayer.MusicPlayerService;

import com.talvatro.tianju.db.WatchDramaDao;

public final class PlayHistoryWriter implements Runnable {
    public final String mediaId;
    public final String title;
    public final String artist;
    public final long position;

    public PlayHistoryWriter(String mid, String title, String artist, long position) {
        this.mediaId = mid;
        this.title = title;
        this.artist = artist;
        this.position = position;
    }

    @Override
    public void run() {
        MusicPlayerService service = MusicPlayerService.instance;
        // The DAO takes position first, then id, title and artist, unlike the constructor's order.
        WatchDramaDao dao = ProjectApplication.songListDao();
        // 绑定参数并在事务中执行更新 (the DAO runs the update in a Room transaction)
        dao.updateUpdatedAt(position, mediaId, title, artist);
    }
}
