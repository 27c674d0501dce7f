/*
 * Polls the view model's status check every two seconds until it returns false or the scope stops.
 */
package app.request

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun pollLoopSuspend(scope: CoroutineScope, owner: RechargeViewModel, intervalMs: Long) {
    while (scope.isActive) {
        val shouldContinue = owner.checkRechargeStatus(intervalMs)
        if (!shouldContinue) break
        delay(2000)
    }
}
