/*
 * Deferred per-page task: kinds 0 to 2 resume the page only if it is still current; any other kind
 * sets up the player only while index still equals playRequestId and the host is active.
 */
package app.profile

class DeferredAction(val index: Int, val owner: RecommendFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0, 1, 2 -> owner.resumeIfCurrent(index)
            else -> if (index == owner.playRequestId && owner.isHostActive()) {
                owner.setupPlayerView()
                if (owner.isCurrentReady()) {
                    owner.shouldResumeAfterLoad = false
                }
            }
        }
    }
}
