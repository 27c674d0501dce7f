package app.request

import app.home.ApiClient

internal class PlatformRequestCall {
    suspend operator fun invoke(): ApiResponse<VersionData> {
        // The platform is fixed to "android", so no other platform is queried.
        return ApiClient.api().getLatestAppVersion("android")
    }
}
