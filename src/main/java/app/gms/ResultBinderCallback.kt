package app.gms

import android.os.Binder
import android.os.Parcel
import app.tasks.TaskSource

/**
 * The binder a Play services call answers on: call 1 carries a status code (0 success) into
 * [source].
 */
class ResultBinderCallback(private val source: TaskSource) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        if (status == 0) source.setResult(null) else source.setException(IllegalStateException("status $status"))
        return true
    }
}
