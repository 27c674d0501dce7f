/*
 * Hands only the data payload of an already received response to a suspend callback, ignoring the
 * coroutine scope it is given.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import kotlinx.coroutines.CoroutineScope

class BaseResponseCollector(
    private val action: ResponseCallbackSuspend<Any?>,
    private val response: BaseResponse<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val data = response.data
        this.action.invoke(data)
    }
}
