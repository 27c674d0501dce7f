package app.data;

import android.database.Cursor;

import com.talvatro.tianju.db.AppDatabase;
import com.talvatro.tianju.db.EpisodeWatchRecordDao;

import cursorutil.CursorColumns;
import dbutil.QueryRunner;
import app.event.model.EpisodeWatchRecordEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import sqlquery.BoundQuery;

/**
 * Kinds 0 and 2 return one EpisodeWatchRecordEntity or null. Kind 1 returns a list, and any other
 * kind returns a Long or null.
 */
public final class WatchRecordQueryTask implements Callable {
    public final int kind;
    public final BoundQuery query;
    public final EpisodeWatchRecordDao owner;

    public WatchRecordQueryTask(EpisodeWatchRecordDao filterHeadBinding, BoundQuery query, int kind) {
        this.kind = kind;
        this.owner = filterHeadBinding;
        this.query = query;
    }

    @Override
    public void finalize() throws Throwable {
        // Only kind 3 releases its query here. Kinds 0 to 2 release it at the end of call(), so
        // for them each query is released once.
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
        // Stays null when no row matches, or when the default kind reads a NULL value.
        Object result = null;
        BoundQuery boundQuery = this.query;
        EpisodeWatchRecordDao filterHeadBinding = this.owner;
        switch (i) {
            case 0:
                Cursor cursor = QueryRunner.query((AppDatabase) filterHeadBinding.database, boundQuery);
                try {
                    int userIdColumn = CursorColumns.indexOf(cursor, "userId");
                    int seriesIdColumn = CursorColumns.indexOf(cursor, "seriesId");
                    int episodeIdColumn = CursorColumns.indexOf(cursor, "episodeId");
                    int watchDurationSecColumn = CursorColumns.indexOf(cursor, "watchDurationSec");
                    int updatedAtColumn = CursorColumns.indexOf(cursor, "updatedAt");
                    int seriesTitleColumn = CursorColumns.indexOf(cursor, "seriesTitle");
                    int coverUrlColumn = CursorColumns.indexOf(cursor, "coverUrl");
                    int episodeNumberColumn = CursorColumns.indexOf(cursor, "episodeNumber");
                    int contentTypeColumn = CursorColumns.indexOf(cursor, "contentType");
                    // Only the first row is read; any further rows are ignored.
                    if (cursor.moveToFirst()) {
                        result = new EpisodeWatchRecordEntity(cursor.getString(userIdColumn), cursor.getString(seriesIdColumn), cursor.getString(episodeIdColumn), cursor.getInt(watchDurationSecColumn), cursor.getLong(updatedAtColumn), cursor.getString(seriesTitleColumn), cursor.getString(coverUrlColumn), cursor.getInt(episodeNumberColumn), cursor.getString(contentTypeColumn));
                    }
                    return result;
                } finally {
                    cursor.close();
                    // Released after the cursor is closed, on both the normal and the exception
                    // path.
                    boundQuery.release();
                }
            case 1:
                Cursor cursor2 = QueryRunner.query((AppDatabase) filterHeadBinding.database, boundQuery);
                try {
                    int userIdColumn2 = CursorColumns.indexOf(cursor2, "userId");
                    int seriesIdColumn2 = CursorColumns.indexOf(cursor2, "seriesId");
                    int episodeIdColumn2 = CursorColumns.indexOf(cursor2, "episodeId");
                    int watchDurationSecColumn2 = CursorColumns.indexOf(cursor2, "watchDurationSec");
                    int updatedAtColumn2 = CursorColumns.indexOf(cursor2, "updatedAt");
                    int seriesTitleColumn2 = CursorColumns.indexOf(cursor2, "seriesTitle");
                    int coverUrlColumn2 = CursorColumns.indexOf(cursor2, "coverUrl");
                    int episodeNumberColumn2 = CursorColumns.indexOf(cursor2, "episodeNumber");
                    int contentTypeColumn2 = CursorColumns.indexOf(cursor2, "contentType");
                    // A query with no rows returns an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor2.getCount());
                    while (cursor2.moveToNext()) {
                        arrayList.add(new EpisodeWatchRecordEntity(cursor2.getString(userIdColumn2), cursor2.getString(seriesIdColumn2), cursor2.getString(episodeIdColumn2), cursor2.getInt(watchDurationSecColumn2), cursor2.getLong(updatedAtColumn2), cursor2.getString(seriesTitleColumn2), cursor2.getString(coverUrlColumn2), cursor2.getInt(episodeNumberColumn2), cursor2.getString(contentTypeColumn2)));
                    }
                    return arrayList;
                } finally {
                    cursor2.close();
                    boundQuery.release();
                }
            case 2:
                // Same mapping as kind 0; only the bound query decides which row comes back.
                Cursor cursor3 = QueryRunner.query((AppDatabase) filterHeadBinding.database, boundQuery);
                try {
                    int userIdColumn3 = CursorColumns.indexOf(cursor3, "userId");
                    int seriesIdColumn3 = CursorColumns.indexOf(cursor3, "seriesId");
                    int episodeIdColumn3 = CursorColumns.indexOf(cursor3, "episodeId");
                    int watchDurationSecColumn3 = CursorColumns.indexOf(cursor3, "watchDurationSec");
                    int updatedAtColumn3 = CursorColumns.indexOf(cursor3, "updatedAt");
                    int seriesTitleColumn3 = CursorColumns.indexOf(cursor3, "seriesTitle");
                    int coverUrlColumn3 = CursorColumns.indexOf(cursor3, "coverUrl");
                    int episodeNumberColumn3 = CursorColumns.indexOf(cursor3, "episodeNumber");
                    int contentTypeColumn3 = CursorColumns.indexOf(cursor3, "contentType");
                    if (cursor3.moveToFirst()) {
                        result = new EpisodeWatchRecordEntity(cursor3.getString(userIdColumn3), cursor3.getString(seriesIdColumn3), cursor3.getString(episodeIdColumn3), cursor3.getInt(watchDurationSecColumn3), cursor3.getLong(updatedAtColumn3), cursor3.getString(seriesTitleColumn3), cursor3.getString(coverUrlColumn3), cursor3.getInt(episodeNumberColumn3), cursor3.getString(contentTypeColumn3));
                    }
                    return result;
                } finally {
                    cursor3.close();
                    boundQuery.release();
                }
            default:
                Cursor cursor4 = QueryRunner.query((AppDatabase) filterHeadBinding.database, boundQuery);
                try {
                    // Reads column 0 of the first row as a Long. The query is not released here,
                    // so for kind 3 finalize releases it.
                    return (cursor4.moveToFirst() && !cursor4.isNull(0)) ? Long.valueOf(cursor4.getLong(0)) : result;
                } finally {
                    cursor4.close();
                }
        }
    }
}
