package app.request

import app.home.ApiClient

class LongIdCall(private val id: Long) {
    /**
     * The Long id is sent in its decimal string form, e.g. 42 → "42".
     */
    suspend fun invoke(): UserVideoLikeResponse = ApiClient.getApi().toggleFollow(id.toString())
}
