/*
 * Runs one Room read as a Callable, and kind chooses which one. Kind 0 maps every row of a
 * download query into a list of EpisodeDownloadEntity. Kind 2 reads one nullable long from the
 * first column of the first row. The cursor is closed inside call, but the bound RoomSQLiteQuery
 * is released only in finalize, so call may run more than once on the same query while the task is
 * reachable. owner supplies the database and argument supplies the bound query, and both are cast
 * on use, so a type that does not match kind throws ClassCastException.
 */
package app.data;

import android.database.Cursor;

import com.talvatro.tianju.db.WatchDramaDao;
import com.talvatro.tianju.db.EpisodeDownloadDao;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.event.model.EpisodeDownloadEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * kind decides the types of owner and argument. For 0 they are EpisodeDownloadDao and
 * RoomSQLiteQuery, and for 2 WatchDramaDao and RoomSQLiteQuery. Any other kind throws.
 */
public final class CallableTask implements Callable {
    /**
     * Fixed at construction; it selects both the branch in call and whether finalize releases the
     * argument.
     */
    public final int kind;
    /**
     * Holds the bound RoomSQLiteQuery for kinds 0 and 2; call reads it into a local before the
     * switch.
     */
    public Object argument;
    public final Object owner;

    public CallableTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.lang.Object
    public void finalize() throws Throwable {
        // Returns the query to Room's shared pool when the task is collected; kinds other than 0
        // and 2 defer to Object's finalize.
        switch (this.kind) {
            case 0:
                ((RoomSQLiteQuery) this.argument).release();
                return;
            case 2:
                ((RoomSQLiteQuery) this.argument).release();
                return;
            default:
                super.finalize();
                return;
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.kind;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (i) {
            case 0:
                // Passing false skips copying the cursor into memory, and null means no
                // cancellation signal, so the cursor stays backed by the database until the
                // finally closes it.
                Cursor cursor = DBUtil.query(((EpisodeDownloadDao) owner).database, (RoomSQLiteQuery) argument, false, null);
                try {
                    // Each index is resolved once by name before the loop; a missing column makes
                    // getColumnIndexOrThrow throw, and the finally still closes the cursor.
                    int userIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
                    int episodeIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeId");
                    int qualityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "quality");
                    int seriesIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seriesId");
                    int videoIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "videoId");
                    int seriesTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seriesTitle");
                    int seriesCoverUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seriesCoverUrl");
                    int episodeTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeTitle");
                    int episodeNumberColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
                    int episodeCoverUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "episodeCoverUrl");
                    int contentTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
                    int formatColumn = CursorUtil.getColumnIndexOrThrow(cursor, "format");
                    int qualityIndexColumn = CursorUtil.getColumnIndexOrThrow(cursor, "qualityIndex");
                    int filePathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int fileSizeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
                    int durationSecColumn = CursorUtil.getColumnIndexOrThrow(cursor, "durationSec");
                    int downStatusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downStatus");
                    int downProgressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "downProgress");
                    int watchPercentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "watchPercent");
                    int watchDurationSecColumn = CursorUtil.getColumnIndexOrThrow(cursor, "watchDurationSec");
                    int vidTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vidType");
                    int updatedAtColumn = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
                    // Presized to the row count; no rows give an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments follow the entity constructor's order, so a new column has to
                        // be read at the matching position in this call.
                        arrayList.add(new EpisodeDownloadEntity(cursor.getString(userIdColumn), cursor.getString(episodeIdColumn), cursor.getString(qualityColumn), cursor.getString(seriesIdColumn), cursor.getString(videoIdColumn), cursor.getString(seriesTitleColumn), cursor.getString(seriesCoverUrlColumn), cursor.getString(episodeTitleColumn), cursor.getInt(episodeNumberColumn), cursor.getString(episodeCoverUrlColumn), cursor.getString(contentTypeColumn), cursor.getString(formatColumn), cursor.getInt(qualityIndexColumn), cursor.getString(filePathColumn), cursor.getLong(fileSizeColumn), cursor.getLong(durationSecColumn), cursor.getInt(downStatusColumn), cursor.getInt(downProgressColumn), cursor.getInt(watchPercentColumn), cursor.getInt(watchDurationSecColumn), cursor.getInt(vidTypeColumn), cursor.getLong(updatedAtColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            // 1: no caller; EpisodeWatchRecordDao writes its records with its own SQL.
            case 2:
                Cursor valueCursor = DBUtil.query(((WatchDramaDao) owner).database, (RoomSQLiteQuery) argument, false, null);
                try {
                    // Gives null both when no row comes back and when the first column is SQL
                    // NULL; otherwise the value is boxed as a Long.
                    return (valueCursor.moveToFirst() && !valueCursor.isNull(0)) ? Long.valueOf(valueCursor.getLong(0)) : null;
                } finally {
                    valueCursor.close();
                }
            // 3 and above: no caller; they ran the background work of a loader task, which the
            // served androidx.loader runs itself.
            default:
                // The message carries the rejected value, for example "kind 1".
                throw new IllegalArgumentException("kind " + i);
        }
    }
}
