/*
 * Fetches the list of language options as a no-argument suspend function, returning the API
 * response as received.
 */
package app.request

import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class NoArgQueryCall : suspend () -> BaseResponse<List<SetupLanguageOptionBean>> {
    override suspend operator fun invoke(): BaseResponse<List<SetupLanguageOptionBean>> {
        return ApiClient.api().getLanguageOptions()
    }
}
