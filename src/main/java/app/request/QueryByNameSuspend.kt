package app.request

import app.home.ApiClient

class QueryByNameSuspend(val messageId: String) {
    /**
     * Marks one message read by its id, and exceptions reach the caller.
     */
    suspend operator fun invoke() = ApiClient.service().markMessageRead(messageId)
}
