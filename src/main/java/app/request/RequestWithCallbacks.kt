/*
 * Runs a suspended request and routes its outcome. A 200 code passes the response and a wrapped
 * onSuccess to allScope, 401 calls onFail with an empty message, and other codes pass the server's
 * msg. Thrown errors send their message, or an empty one, to onFail. CancellationException is
 * rethrown rather than reported. In Global mode it finally decrements the view model's loading
 * counter.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import kotlin.coroutines.cancellation.CancellationException

class RequestWithCallbacks(
    val mode: RequestScope,
    val request: BaseViewModel,
    val pojoRequest: suspend () -> BaseResponse<*>,
    val onFail: (String) -> Unit,
    val onSuccess: (Any?) -> Unit
) {
    suspend operator fun invoke() {
        // runCatching also captures CancellationException, which is why the failure branch checks
        // for it and rethrows.
        val t: Result<BaseResponse<*>> = runCatching { pojoRequest() }
        if (t.isSuccess) {
            val value = t.getOrThrow()
            try {
                when (value.code) {
                    200 -> {
                        allScope(BaseResponseCollector(ResponseCallbackSuspend(onSuccess), value))
                    }
                    401 -> {
                        onFail.invoke("")
                    }
                    else -> {
                        onFail.invoke(value.msg)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation raised inside the callbacks is not swallowed by the
                // generic catch below.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val e = t.exceptionOrNull()
            if (e is CancellationException) throw e
            e?.let {it ->
                onFail.invoke(it.message?:"")
                it.message
                it.printStackTrace()
            }

        }
        // Global requests share a loading counter; the indicator is hidden when the last one ends.
        if (mode == RequestScope.Global) {
            // Clamped at zero so an extra completion cannot make the count negative: 1 becomes 0
            // and hides the indicator, and 0 stays 0.
            request.loadingCount = (request.loadingCount - 1).coerceAtLeast(0)
            if (request.loadingCount == 0) {
                request.loadingLiveData.setValue(false)
            }
        }
    }
}
