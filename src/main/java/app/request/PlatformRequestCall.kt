/*
 * Asks the API for the latest app version, always naming the android platform, and returns the
 * update info unchanged.
 */
package app.request

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import app.home.ApiClient

internal class PlatformRequestCall : suspend () -> BaseResponse<AppUpdateInfoBean> {
    override suspend operator fun invoke(): BaseResponse<AppUpdateInfoBean> {
        return ApiClient.api().getLatestAppVersion("android")
    }
}
