/*
 * Fetches one page of FeedbackMyBean entries from getMyFeedback with the map passed unchanged;
 * FeedbackCallback kind 2 unwraps this page shape into rows.
 */
package app.request

import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import java.util.HashMap

class MapCall(private val params: HashMap<String, Any?>) {
    suspend fun invoke(): BaseResponse<BasePageResponse<FeedbackMyBean>> = ApiClient.getApi().getMyFeedback(params)
}
