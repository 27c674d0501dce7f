/*
 * A suspend call with no arguments that fetches the unread message counts per message type and
 * returns the service response unchanged.
 */
package app.request

import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class NoArgRequestCall : suspend () -> BaseResponse<List<MessageTypeUnreadCountBean>> {
    override suspend operator fun invoke(): BaseResponse<List<MessageTypeUnreadCountBean>> {
        return ApiClient.service().getMessageTypeUnreadCounts()
    }
}
