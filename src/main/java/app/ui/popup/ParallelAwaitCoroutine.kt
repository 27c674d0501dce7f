/*
 * Starts the reward gift request and the user info request in the given scope before awaiting
 * either. It then awaits them in order and returns the two results as a pair, with the gifts
 * first.
 */
package app.ui.popup

import coroutines.CoroutineLauncher
import app.coroutine.TaskScope
import app.home.ApiClient

/**
 * 并行拉起两个请求，按顺序等待结果
 */
internal suspend fun parallelAwait(scope: TaskScope): Pair<Any?, Any?> {
    val giftsDeferred = CoroutineLauncher.launchAsync(scope) {
        ApiClient.service().getRewardGifts()
    }
    val userInfoDeferred = CoroutineLauncher.launchAsync(scope) {
        ApiClient.service().getUserInfo()
    }
    return giftsDeferred.await() to userInfoDeferred.await()
}
