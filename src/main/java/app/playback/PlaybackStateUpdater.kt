package app.playback

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.updatePlaybackState() {
    // Only the buffering flag changes; a null state stays null.
    PlaybackManager.state.value = PlaybackManager.state.value?.copy(buffering = false)
}
