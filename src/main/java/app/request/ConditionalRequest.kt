/*
 * A suspend request that pins the comment identified by key when value is true and unpins it
 * otherwise.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse

class ConditionalRequest(private val value: Boolean, private val key: String) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        if (value) return ApiClient.service().pinComment(key)
        else return ApiClient.service().unpinComment(key)
    }
}
