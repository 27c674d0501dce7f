package app.playback;

import com.talvatro.tianju.ProjectApplication;
import com.talvatro.tianju.db.AppDatabase;
import com.talvatro.tianju.musicplayer.MusicPlayerService;

import app.data.WatchDramaDao;
import app.data.WatchStatement;

/**
 * Writes one history row through the DAO's shared update statement; mediaId, title and artist may
 * be null only if the statement accepts null binds.
 */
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
        WatchDramaDao dao = ProjectApplication.database.getWatchDramaDao();
        AppDatabase db = (AppDatabase) dao.db;
        db.b();
        p.k_2 statement = (WatchStatement) dao.updateStatement;
        B0.l_2 sqliteStatement = statement.a();
        // 绑定参数并在事务中执行更新
        sqliteStatement.F(1, position);
        sqliteStatement.j(2, mediaId);
        sqliteStatement.j(3, title);
        sqliteStatement.j(4, artist);
        sqliteStatement.F(5, position);
        // db.m() runs whether or not the update succeeds, and the statement is always handed back
        // through statement.m.
        try {
            db.c();
            try {
                sqliteStatement.e();
                db.q();
            } finally {
                db.m();
            }
        } finally {
            statement.m(sqliteStatement);
        }
    }
}
