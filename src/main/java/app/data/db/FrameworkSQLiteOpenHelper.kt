package app.data.db

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper as SupportOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as OpenHelperCallback

/**
 * An implementation of [SupportOpenHelper] backed by the framework's SQLite.
 */
class FrameworkSQLiteOpenHelper(
        context: Context,
        name: String?,
        callback: OpenHelperCallback,
) : SupportOpenHelper {
    @JvmField val context: Context
    @JvmField val name: String?
    @JvmField val callback: OpenHelperCallback
    @JvmField val useNoBackupDirectory: Boolean
    @JvmField val allowDataLoss: Boolean

    // The OpenHelper is created lazily, the first time it is needed.
    @JvmField val delegate: Lazy<Any?>

    // This variable represents if the user would like to use Write Ahead Logging (WAL).
    @JvmField var writeAheadLoggingEnabled = false

    /**
     * The first access creates the helper.
     */
    override val writableDatabase: SupportSQLiteDatabase
        get() = (delegate.value as SupportOpenHelper).writableDatabase
    override val readableDatabase: SupportSQLiteDatabase
        get() = (delegate.value as SupportOpenHelper).readableDatabase
    override val databaseName: String?
        get() = name

    /**
     * Before the helper exists, the flag is only stored. Lazy creation applies it later, so the
     * setting is kept.
     */
    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        if (delegate.isInitialized()) {
            (delegate.value as SupportOpenHelper).setWriteAheadLoggingEnabled(enabled)
        }
        writeAheadLoggingEnabled = enabled
    }

    /**
     * Closing never forces creation of the helper. If it was never opened, nothing is closed.
     */
    override fun close() {
        if (delegate.isInitialized()) {
            (delegate.value as SupportOpenHelper).close()
        }
    }

    init {
        this.context = context
        this.name = name
        this.callback = callback
        // Both flags are always false here, so creation never takes the no-backup branch.
        this.useNoBackupDirectory = false
        this.allowDataLoss = false
        delegate = lazy(SwitchLambda(this, 0))
    }
}
