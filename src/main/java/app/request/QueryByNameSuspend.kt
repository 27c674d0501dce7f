/*
 * When invoked, marks the single message identified by messageId as read through the service.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class QueryByNameSuspend(val messageId: String) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> = ApiClient.service().markMessageRead(messageId)
}
