package app.request

import app.home.ApiClient

class FetchAllSuspend {
    /**
     * Nothing is caught here, so request exceptions propagate to the caller.
     */
    suspend operator fun invoke() = ApiClient.service().markAllMessagesRead()
}
