/*
 * Wraps the mark-type-read service call as a suspend function object, sending the chosen message
 * type inside a MarkMessageTypeReadParam.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.param.MarkMessageTypeReadParam

class MarkMessageTypeReadSuspend(val selectedMessageType: Int) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.service().markMessageTypeRead(MarkMessageTypeReadParam(selectedMessageType))
    }
}
