package app.request

import app.home.ApiClient

internal class NoArgQueryCall {
    /**
     * Takes no arguments; returns the language options as CountryItem entries.
     */
    suspend operator fun invoke(): ApiResponse<ArrayList<CountryItem>> {
        return ApiClient.api().getLanguageOptions()
    }
}
