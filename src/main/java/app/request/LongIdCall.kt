/*
 * A suspend function value that calls toggleFollow with the id sent as its decimal string.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class LongIdCall(private val id: Long) : suspend () -> BaseResponse<Int> {
    override suspend fun invoke(): BaseResponse<Int> = ApiClient.getApi().toggleFollow(id.toString())
}
