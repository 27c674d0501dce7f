/*
 * Calls getMoreServices and rewrites a code of 0 to 200 via copy, while any other code, such as
 * 500, is returned unchanged.
 */
package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.MoreServiceBean

suspend fun databaseHolder(): BaseResponse<List<MoreServiceBean>> {
    val response = ApiClient.service.getMoreServices()
    return if (response.code == 0) response.copy(code = 200) else response
}
