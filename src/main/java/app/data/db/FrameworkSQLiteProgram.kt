/*
 * Wraps a framework SQLiteProgram so callers bind parameters through SupportProgram; each bind and
 * close call goes unchanged to the wrapped program.
 */
package app.data.db

import android.database.sqlite.SQLiteProgram
import sqlite.SupportProgram

open class FrameworkSQLiteProgram(delegate: SQLiteProgram) : SupportProgram {
    @JvmField val delegate: SQLiteProgram

    /**
     * These methods are final, so subclasses such as FrameworkSQLiteStatement share this
     * forwarding path; indexes follow SQLite's one-based numbering.
     */
    final override fun bindNull(index: Int) {
        delegate.bindNull(index)
    }

    final override fun bindString(index: Int, value: String) {
        delegate.bindString(index, value)
    }

    final override fun bindLong(index: Int, value: Long) {
        delegate.bindLong(index, value)
    }

    final override fun bindDouble(index: Int, value: Double) {
        delegate.bindDouble(index, value)
    }

    final override fun bindBlob(index: Int, value: ByteArray) {
        delegate.bindBlob(index, value)
    }

    final override fun close() {
        delegate.close()
    }

    init {
        this.delegate = delegate
    }
}
