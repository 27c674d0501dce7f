/*
 * Runs one read against watch records for EpisodeWatchRecordDao, and kind chooses how rows become
 * a result. Kinds 0 and 2 map the first row to an EpisodeWatchRecordEntity, or to null when there
 * is none. Kind 1 maps every row into a list. Any other kind returns the first column of the first
 * row as a nullable Long. Kinds 0 to 2 release the query in call's finally. For kind 3 the query
 * is released in finalize instead, so its branch in call leaves the query bound.
 */
package app.data;

import android.database.Cursor;

import com.talvatro.tianju.db.AppDatabase;
import com.talvatro.tianju.db.EpisodeWatchRecordDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.event.model.EpisodeWatchRecordEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WatchRecordQueryTask implements Callable {
    /**
     * Fixed per task; call and finalize both switch on it, so they must agree on which kinds
     * release the query where.
     */
    public final int kind;
    public final RoomSQLiteQuery query;
    public final EpisodeWatchRecordDao owner;

    public WatchRecordQueryTask(EpisodeWatchRecordDao filterHeadBinding, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = filterHeadBinding;
        this.query = query;
    }

    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 3:
                this.query.release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override
    public final Object call() {
        int i = this.kind;
        // Starts null so that the single-row and Long branches return null when no usable row
        // exists.
        Object result = null;
        RoomSQLiteQuery boundQuery = this.query;
        EpisodeWatchRecordDao filterHeadBinding = this.owner;
        switch (i) {
            case 0:
                // false means no in-memory copy and null means no cancellation, so the cursor
                // reads the database directly until closed.
                Cursor cursor = DBUtil.query(filterHeadBinding.database, boundQuery, false, null);
                try {
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int seriesIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seriesId");
                    int episodeIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeId");
                    int watchDurationSecColumn = CursorUtil.getColumnIndexOrThrow(cursor, "watchDurationSec");
                    int updatedAtColumn = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    int seriesTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seriesTitle");
                    int coverUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "coverUrl");
                    int episodeNumberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
                    int contentTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
                    // Only the first row is read; any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        result = new EpisodeWatchRecordEntity(cursor.getString(userIdColumn), cursor.getString(seriesIdColumn), cursor.getString(episodeIdColumn), cursor.getInt(watchDurationSecColumn), cursor.getLong(updatedAtColumn), cursor.getString(seriesTitleColumn), cursor.getString(coverUrlColumn), cursor.getInt(episodeNumberColumn), cursor.getString(contentTypeColumn));
                    }
                    return result;
                } finally {
                    cursor.close();
                    // Sits in finally, so the query goes back to Room's pool even when a column
                    // lookup throws.
                    boundQuery.release();
                }
            case 1:
                Cursor cursor2 = DBUtil.query(filterHeadBinding.database, boundQuery, false, null);
                try {
                    int userIdColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "userId");
                    int seriesIdColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "seriesId");
                    int episodeIdColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "episodeId");
                    int watchDurationSecColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "watchDurationSec");
                    int updatedAtColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "updatedAt");
                    int seriesTitleColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "seriesTitle");
                    int coverUrlColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "coverUrl");
                    int episodeNumberColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "episodeNumber");
                    int contentTypeColumn2 = CursorUtil.getColumnIndexOrThrow(cursor2, "contentType");
                    // Presized from getCount; no rows give an empty list rather than null.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        // Arguments follow the entity constructor's order: strings, then
                        // watchDurationSec as int and updatedAt as long, then title, cover, number
                        // and contentType.
                        arrayList.add(new EpisodeWatchRecordEntity(cursor2.getString(userIdColumn2), cursor2.getString(seriesIdColumn2), cursor2.getString(episodeIdColumn2), cursor2.getInt(watchDurationSecColumn2), cursor2.getLong(updatedAtColumn2), cursor2.getString(seriesTitleColumn2), cursor2.getString(coverUrlColumn2), cursor2.getInt(episodeNumberColumn2), cursor2.getString(contentTypeColumn2)));
                    }
                    return arrayList;
                } finally {
                    cursor2.close();
                    boundQuery.release();
                }
            case 2:
                Cursor cursor3 = DBUtil.query(filterHeadBinding.database, boundQuery, false, null);
                try {
                    int userIdColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "userId");
                    int seriesIdColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "seriesId");
                    int episodeIdColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "episodeId");
                    int watchDurationSecColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "watchDurationSec");
                    int updatedAtColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "updatedAt");
                    int seriesTitleColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "seriesTitle");
                    int coverUrlColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "coverUrl");
                    int episodeNumberColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "episodeNumber");
                    int contentTypeColumn3 = CursorUtil.getColumnIndexOrThrow(cursor3, "contentType");
                    // The same mapping as kind 0, applied to whatever query this task was built
                    // with.
                    if (cursor3.moveToFirst()) {
                        result = new EpisodeWatchRecordEntity(cursor3.getString(userIdColumn3), cursor3.getString(seriesIdColumn3), cursor3.getString(episodeIdColumn3), cursor3.getInt(watchDurationSecColumn3), cursor3.getLong(updatedAtColumn3), cursor3.getString(seriesTitleColumn3), cursor3.getString(coverUrlColumn3), cursor3.getInt(episodeNumberColumn3), cursor3.getString(contentTypeColumn3));
                    }
                    return result;
                } finally {
                    cursor3.close();
                    boundQuery.release();
                }
            default:
                Cursor cursor4 = DBUtil.query(filterHeadBinding.database, boundQuery, false, null);
                try {
                    // Falls back to result, still null here, when no row exists or column 0 is SQL
                    // NULL; for example, a MAX over no matching rows yields one NULL row and so
                    // null.
                    return (cursor4.moveToFirst() && !cursor4.isNull(0)) ? Long.valueOf(cursor4.getLong(0)) : result;
                } finally {
                    // Unlike kinds 0 to 2, the query is not released here; finalize does that for
                    // kind 3.
                    cursor4.close();
                }
        }
    }
}
