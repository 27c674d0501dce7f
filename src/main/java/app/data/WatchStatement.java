/*
 * Gives Room's SharedSQLiteStatement one SQL string per kind. Room compiles it once and reuses it
 * across acquire and release. The statements update or delete rows in the download, watch record,
 * music and watch drama tables. Callers bind arguments by placeholder position in the chosen
 * string.
 */
package app.data;

import androidx.room.SharedSQLiteStatement;

import com.talvatro.tianju.db.AppDatabase;

public final class WatchStatement extends SharedSQLiteStatement {
    public final int kind;

    public WatchStatement(AppDatabase appDatabase, int kind) {
        // Room compiles the statement on first acquire(), after kind is set.
        super(appDatabase);
        this.kind = kind;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // Bind order is watchDurationSec and watchPercent, then the key userId, episodeId
                // and quality.
                return "UPDATE episode_download SET watchDurationSec = ?, watchPercent = ? WHERE userId = ? AND episodeId = ? AND quality = ?";
            case 1:
                // The surrounding newlines and spaces are whitespace to SQLite and do not change
                // the statement.
                return "\n        DELETE FROM episode_download\n        WHERE userId = ? AND episodeId = ? AND quality = ?\n        ";
            case 2:
                return "DELETE FROM episode_download WHERE userId = ?";
            case 3:
                return "DELETE FROM episode_watch_record WHERE userId = ? AND seriesId = ?";
            case 4:
                return "DELETE FROM music_table";
            case 5:
                // A row changes only when its stored updatedAt is below the fifth argument: stored
                // 100 with fifth argument 150 is updated, while stored 200 is left alone.
                return "UPDATE watch_drama_table SET updatedAt = ? WHERE userId = ? AND dramaId = ? AND dramaSeriesId = ? AND updatedAt < ?";
            case 6:
                return "UPDATE watch_drama_table SET totalTime = ? WHERE id = ? AND userId = ? AND dramaId = ? AND dramaSeriesId = ?";
            default:
                // Kind 7 and any other value clear the whole watch_drama_table and take no
                // parameters.
                return "DELETE FROM watch_drama_table";
        }
    }
}
