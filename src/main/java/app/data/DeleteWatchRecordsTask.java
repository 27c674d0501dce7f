/*
 * Deletes a user's watch records for a set of series in one statement. It builds an IN list with
 * one placeholder per series id, binds the user and the ids in placeholder order, and runs the
 * delete inside a database transaction. It returns Unit.INSTANCE, which Kotlin callers receive as
 * Unit.
 */
package app.data;

import com.talvatro.tianju.db.AppDatabase;
import com.talvatro.tianju.db.EpisodeWatchRecordDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeleteWatchRecordsTask implements Callable {
    public final EpisodeWatchRecordDao owner;
    public final List seriesIds;
    public final String userId;

    public DeleteWatchRecordsTask(EpisodeWatchRecordDao filterHeadBinding, ArrayList seriesIds, String userId) {
        this.owner = filterHeadBinding;
        this.seriesIds = seriesIds;
        this.userId = userId;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        StringBuilder builder = new StringBuilder("DELETE FROM episode_watch_record WHERE userId = ? AND seriesId IN (");
        List list = this.seriesIds;
        // Example: three ids give "... IN (?,?,?)"; the placeholder count must equal the number of
        // ids bound below.
        StringUtil.appendPlaceholders(builder, list.size());
        builder.append(")");
        String sql = builder.toString();
        EpisodeWatchRecordDao filterHeadBinding = this.owner;
        SupportSQLiteStatement statement = ((AppDatabase) filterHeadBinding.database).compileStatement(sql);
        // userId takes index 1 because its placeholder comes first in the SQL; the series ids then
        // fill 2 through size+1, for example 2, 3 and 4 for three ids.
        statement.bindString(1, this.userId);
        int i = 2;
        // Elements are cast to String here, so any other element type throws ClassCastException
        // before the delete runs.
        for (String str : (List<String>) list) {
            statement.bindString(i, str);
            i++;
        }
        AppDatabase appDatabase = (AppDatabase) filterHeadBinding.database;
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped, so endTransaction
        // rolls the delete back.
        appDatabase.beginTransaction();
        try {
            statement.executeUpdateDelete();
            appDatabase.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            appDatabase.endTransaction();
        }
    }
}
