package app.request

import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.bean.BaseResponse
import app.home.ApiClient

internal class NoArgQueryCall {
    /**
     * Takes no arguments; returns the language options as CountryItem entries.
     */
    suspend operator fun invoke(): BaseResponse<List<SetupLanguageOptionBean>> {
        return ApiClient.api().getLanguageOptions()
    }
}
