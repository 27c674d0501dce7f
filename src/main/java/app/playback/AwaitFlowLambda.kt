/*
 * Suspends the caller until PlaybackController.wakeLock's await returns.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.awaitStop() = PlaybackController.wakeLock.await()
