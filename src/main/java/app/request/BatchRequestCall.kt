/*
 * Wraps a list of IDs in a suspend function that deletes those play records through the shared API
 * client.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class BatchRequestCall(private val list: ArrayList<String>) : suspend () -> BaseResponse<Any> {
    override suspend operator fun invoke(): BaseResponse<Any> {
        return ApiClient.api().deletePlayRecords(list)
    }
}
