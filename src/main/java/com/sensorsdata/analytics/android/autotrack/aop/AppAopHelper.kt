package com.sensorsdata.analytics.android.autotrack.aop

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * The app's exit hook, under the name its callers use (not part of the served SensorsData SDK):
 * called right before the process kills itself.
 */
object AppAopHelper {
    /** Sends the queued analytics events now, since nothing runs after the kill. */
    @JvmStatic
    fun onAppExit() {
        SensorsDataAPI.sharedInstance().flushSync()
    }
}
