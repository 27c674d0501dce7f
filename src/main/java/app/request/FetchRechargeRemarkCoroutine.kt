/*
 * Suspending call that queries the config entry keyed "recharge_remark".
 */
package app.request

import app.home.ApiClient

class FetchRechargeRemarkCoroutine {
    suspend operator fun invoke() = ApiClient.getApiService().queryConfig("recharge_remark")
}
