/*
 * Adds execution to the program wrapper: one SQLiteStatement is both the bound program and
 * statement, so values bound earlier apply when it runs.
 */
package app.data.db

import android.database.sqlite.SQLiteStatement
import sqlite.SupportProgram

class FrameworkSQLiteStatement(statement: SQLiteStatement) : FrameworkSQLiteProgram(statement), SupportProgram {
    @JvmField val statement: SQLiteStatement

    fun executeInsert(): Long {
        return statement.executeInsert()
    }

    fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    init {
        this.statement = statement
    }
}
