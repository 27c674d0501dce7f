/*
 * Shares one compiled statement among callers, one holder at a time, and compiles a separate
 * statement for any caller that asks while it is taken. releaseStatement frees the shared one only
 * when handed that same object. Subclasses supply the SQL and the column accessors that fillArray
 * copies into an array.
 */
package app.cache

import androidx.sqlite.db.SupportSQLiteStatement as l_2
import com.talvatro.tianju.db.AppDatabase
import java.util.concurrent.atomic.AtomicBoolean

abstract class SharedStatement(
    private val database: AppDatabase,
) {
    abstract fun getSql(): String
    abstract fun getColumnCount(): Int
    abstract fun getColumnMap(): Map<Any, Any>
    abstract fun queryColumn(key1: Int, key2: Int): Any?
    abstract fun setValueAt(index: Int, value: Any?): Any?
    abstract fun indexOfKey(key: Any?): Int
    abstract fun indexOfValue(value: Any?): Int
    abstract fun putEntry(key: Any?, value: Any?)
    abstract fun removeAt(index: Int)
    abstract fun clearAll()

    // 标记共享语句当前是否已被占用
    private val statementInUse = AtomicBoolean(false)

    /**
     * Compiled on the first successful claim in acquireStatement, not at construction.
     */
    private val statement by lazy { database.compileStatement(getSql()) }

    open fun acquireStatement(): l_2 {
        database.assertNotMainThread()
        // Only the caller that flips the flag from false to true gets the shared statement; the
        // others each get their own.
        return if (statementInUse.compareAndSet(false, true)) {
            statement
        } else database.compileStatement(getSql())
    }

    open fun releaseStatement(statement2: l_2) {
        // Identity, not equality, decides this, so a separately compiled statement never clears
        // the flag.
        if (statement2 === statement) {
            statementInUse.set(false)
        }
    }

    // 把每一列的值写入数组；数组不够大时按同一元素类型新建，多余位置以 null 结尾
    open fun fillArray(key: Int, args: Array<Any?>): Array<Any?> {
        val columnCount = getColumnCount()
        // With 3 columns and args of size 5, args is reused: slots 0 to 2 are filled, slot 3
        // becomes null and slot 4 keeps its value.
        val result = if (args.size >= columnCount) args else java.lang.reflect.Array.newInstance(
            args.javaClass.componentType, columnCount
        ) as Array<Any?>
        for (i in 0 until columnCount) {
            result[i] = queryColumn(i, key)
        }
        if (result.size > columnCount) {
            result[columnCount] = null
        }
        return result
    }

    companion object {
        @JvmStatic
        fun retainKeys(map: MutableMap<Any, Any>, keys: Collection<Any>): Boolean {
            val initialSize = map.size
            val iterator = map.keys.iterator()
            while (iterator.hasNext()) {
                if (!keys.contains(iterator.next())) {
                    iterator.remove()
                }
            }
            // True when at least one key was removed.
            return initialSize != map.size
        }

        @JvmStatic
        fun setsEqual(a: Set<*>, b: Any?): Boolean {
            if (a === b) return true
            if (b !is Set<*>) return false
            // containsAll can throw these for sets that reject null or the other set's element
            // type, and such sets count as unequal.
            return try {
                a.size == b.size && a.containsAll(b)
            } catch (ignored: NullPointerException) {
                false
            } catch (ignored: ClassCastException) {
                false
            }
        }
    }
}
