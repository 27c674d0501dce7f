/*
 * Asks the API service to detect the language, exposed as a no-argument suspend function returning
 * the wrapped result.
 */
package app.request

import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

class FetchNoArgCoroutine3 : suspend () -> BaseResponse<DetectLanguageBean> {
    override suspend operator fun invoke(): BaseResponse<DetectLanguageBean> = ApiClient.getApiService().detectLanguage()
}
