package app.data;

import android.database.Cursor;
import android.os.Binder;

import com.talvatro.tianju.db.AppDatabase;
import com.talvatro.tianju.db.WatchDramaDao;
import com.talvatro.tianju.db.EpisodeWatchRecordDao;
import com.talvatro.tianju.db.EpisodeDownloadDao;

import cursorutil.CursorColumns;
import dbutil.QueryRunner;
import app.event.model.EpisodeDownloadEntity;
import app.event.model.EpisodeWatchRecordEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

import sqlite.CompiledStatement;
import sqlquery.BoundQuery;
import task.BackgroundTask;

/**
 * kind decides the types of owner and argument. For 0 they are EpisodeDownloadDao and BoundQuery,
 * for 1 EpisodeWatchRecordDao and EpisodeWatchRecordEntity, and for 2 WatchDramaDao and
 * BoundQuery. Anything else uses a BackgroundTask with no argument.
 */
public final class CallableTask implements Callable {
    public final int kind;
    public Object argument;
    public final Object owner;

    public CallableTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.lang.Object
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
                ((BoundQuery) this.argument).release();
                return;
            case 2:
                ((BoundQuery) this.argument).release();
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
                // The cursor is closed in the finally block even if reading a row throws.
                Cursor cursor = QueryRunner.query((AppDatabase) ((EpisodeDownloadDao) owner).database, (BoundQuery) argument);
                try {
                    // Columns are looked up by name once, before the loop, so the row reads need
                    // no per-row lookup.
                    int userIdColumn = CursorColumns.indexOf(cursor, "userId");
                    int episodeIdColumn = CursorColumns.indexOf(cursor, "episodeId");
                    int qualityColumn = CursorColumns.indexOf(cursor, "quality");
                    int seriesIdColumn = CursorColumns.indexOf(cursor, "seriesId");
                    int videoIdColumn = CursorColumns.indexOf(cursor, "videoId");
                    int seriesTitleColumn = CursorColumns.indexOf(cursor, "seriesTitle");
                    int seriesCoverUrlColumn = CursorColumns.indexOf(cursor, "seriesCoverUrl");
                    int episodeTitleColumn = CursorColumns.indexOf(cursor, "episodeTitle");
                    int episodeNumberColumn = CursorColumns.indexOf(cursor, "episodeNumber");
                    int episodeCoverUrlColumn = CursorColumns.indexOf(cursor, "episodeCoverUrl");
                    int contentTypeColumn = CursorColumns.indexOf(cursor, "contentType");
                    int formatColumn = CursorColumns.indexOf(cursor, "format");
                    int qualityIndexColumn = CursorColumns.indexOf(cursor, "qualityIndex");
                    int filePathColumn = CursorColumns.indexOf(cursor, "filePath");
                    int fileSizeColumn = CursorColumns.indexOf(cursor, "fileSize");
                    int durationSecColumn = CursorColumns.indexOf(cursor, "durationSec");
                    int downStatusColumn = CursorColumns.indexOf(cursor, "downStatus");
                    int downProgressColumn = CursorColumns.indexOf(cursor, "downProgress");
                    int watchPercentColumn = CursorColumns.indexOf(cursor, "watchPercent");
                    int watchDurationSecColumn = CursorColumns.indexOf(cursor, "watchDurationSec");
                    int vidTypeColumn = CursorColumns.indexOf(cursor, "vidType");
                    int updatedAtColumn = CursorColumns.indexOf(cursor, "updatedAt");
                    // Sized to the row count; a query with no rows returns an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Arguments must stay in the order of the EpisodeDownloadEntity
                        // constructor. Only the integer and long columns differ from getString.
                        arrayList.add(new EpisodeDownloadEntity(cursor.getString(userIdColumn), cursor.getString(episodeIdColumn), cursor.getString(qualityColumn), cursor.getString(seriesIdColumn), cursor.getString(videoIdColumn), cursor.getString(seriesTitleColumn), cursor.getString(seriesCoverUrlColumn), cursor.getString(episodeTitleColumn), cursor.getInt(episodeNumberColumn), cursor.getString(episodeCoverUrlColumn), cursor.getString(contentTypeColumn), cursor.getString(formatColumn), cursor.getInt(qualityIndexColumn), cursor.getString(filePathColumn), cursor.getLong(fileSizeColumn), cursor.getLong(durationSecColumn), cursor.getInt(downStatusColumn), cursor.getInt(downProgressColumn), cursor.getInt(watchPercentColumn), cursor.getInt(watchDurationSecColumn), cursor.getInt(vidTypeColumn), cursor.getLong(updatedAtColumn)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            case 1:
                EpisodeWatchRecordDao filterHeadBinding = (EpisodeWatchRecordDao) owner;
                AppDatabase appDatabase = (AppDatabase) filterHeadBinding.database;
                // The insert runs in a transaction. If bind or executeInsert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
                appDatabase.beginTransaction();
                try {
                    WatchRecordAdapter adapter = (WatchRecordAdapter) filterHeadBinding.watchRecordAdapter;
                    EpisodeWatchRecordEntity record = (EpisodeWatchRecordEntity) argument;
                    CompiledStatement statement = adapter.acquire();
                    try {
                        adapter.bind(statement, record);
                        statement.executeInsert();
                    } finally {
                        // The statement goes back to the adapter even when the insert fails.
                        adapter.release(statement);
                    }
                    appDatabase.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    appDatabase.endTransaction();
                }
            case 2:
                Cursor valueCursor = QueryRunner.query((AppDatabase) ((WatchDramaDao) owner).database, (BoundQuery) argument);
                try {
                    // Returns null when there is no row or the first column is NULL; otherwise it
                    // returns that column as a Long.
                    return (valueCursor.moveToFirst() && !valueCursor.isNull(0)) ? Long.valueOf(valueCursor.getLong(0)) : null;
                } finally {
                    valueCursor.close();
                }
            default:
                BackgroundTask backgroundTask = (BackgroundTask) owner;
                // Marked as invoked before the work starts, so the flag is set even if the work
                // throws.
                backgroundTask.invoked.set(true);
                try {
                    // 10 is Android's background thread priority.
                    android.os.Process.setThreadPriority(10);
                    Void[] params = (Void[]) argument;
                    backgroundTask.work.run();
                    Binder.flushPendingCommands();
                } catch (Throwable e) {
                    try {
                        backgroundTask.cancelled.set(true);
                        throw e;
                    } finally {
                        backgroundTask.postResult(null);
                    }
                }
                // The success path posts null too, so each run posts exactly one result.
                backgroundTask.postResult(null);
                return null;
        }
    }

    /**
     * This constructor is for kind 3 and leaves argument null.
     */
    public CallableTask(BackgroundTask backgroundTask) {
        this.kind = 3;
        this.owner = backgroundTask;
    }
}
