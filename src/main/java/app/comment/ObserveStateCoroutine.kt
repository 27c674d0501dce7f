/*
 * Rebinds the floating bar with the latest playback state whenever a playback event or a user
 * snapshot arrives; combine waits until both have emitted once.
 */
package app.comment

import app.playback.PlaybackController
import app.playback.PlaybackState
import app.util4.UserSnapshotHolder
import kotlinx.coroutines.flow.combine

class ObserveStateCoroutine(val host: FloatingPlayerBar) {
    suspend operator fun invoke() {
        combine(
            PlaybackController.events,
            UserSnapshotHolder.snapshotState
        ) { st, _ -> st }
            .collect { st: PlaybackState? -> host.bindEpisode(st) }
    }
}
