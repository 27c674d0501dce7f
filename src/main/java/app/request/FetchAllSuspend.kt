/*
 * Wraps the service call that marks every message read as an invokable suspend function object.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class FetchAllSuspend : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> = ApiClient.service().markAllMessagesRead()
}
