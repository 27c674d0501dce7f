/*
 * Clears isLoading on the current playback state; a null state stays null.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updatePlaybackState() {
    PlaybackController.state.value = PlaybackController.state.value?.copy(isLoading = false)
}
