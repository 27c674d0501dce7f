package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class LongIdCall(private val id: Long) {
    /**
     * The Long id is sent in its decimal string form, e.g. 42 → "42".
     */
    suspend fun invoke(): BaseResponse<Int> = ApiClient.getApi().toggleFollow(id.toString())
}
