package gmsclient

import android.os.Binder
import android.os.Parcel
import gmstasks.CompletionSource

/**
 * The binder a remote service answers on: call 1 carries the answer parcel's status code
 * (0 success) into [source].
 */
class ResultBinder(private val source: CompletionSource, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        val status = data.readInt()
        if (status == 0) source.setResult(null) else source.setException(IllegalStateException("status $status"))
        return true
    }
}
