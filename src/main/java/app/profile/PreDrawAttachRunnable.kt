/*
 * Registers a VideoSpeedListener as a pre-draw listener on root. If the fragment binding is gone
 * or the tree observer is dead, it instead clears autoPlayStarted and registers nothing.
 */
package app.profile

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

class PreDrawAttachRunnable(
    private val page: HomeEpisodeCacheBean,
    private val root: HomePagerGestureLayout,
    private val source: String,
    private val host: HomeEpisodeFragment2,
) : Runnable {
    override fun run() {
        if (host.fragmentBinding == null || !root.viewTreeObserver.isAlive) {
            host.autoPlayStarted = false
            return
        }
        root.viewTreeObserver.addOnPreDrawListener(VideoSpeedListener(page, root, source, host))
    }
}
