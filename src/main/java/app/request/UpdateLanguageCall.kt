package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.param.UpdateLanguageParam

class UpdateLanguageCall(private val param: UpdateLanguageParam) {
    /**
     * Suspends until the server answers; thrown errors reach the caller.
     */
    suspend fun invoke(): UpdateLanguageResponse = ApiClient.getApi().updateLanguage(param)
}
