/*
 * A suspend function value that sends the stored language-update param through ApiClient's API and
 * returns the response unchanged.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient
import com.talvatro.tianju.network.param.UpdateLanguageParam

class UpdateLanguageCall(private val param: UpdateLanguageParam) : suspend () -> BaseResponse<Any> {
    override suspend fun invoke(): BaseResponse<Any> = ApiClient.getApi().updateLanguage(param)
}
