package app.profile

import android.view.ViewTreeObserver
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.view.HomePagerGestureLayout

/** Binds [page] to the home list once [root] is about to draw, then stops listening. */
class VideoSpeedListener(
    private val page: HomeEpisodeCacheBean,
    private val root: HomePagerGestureLayout,
    private val source: String,
    private val host: HomeEpisodeFragment2,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (root.viewTreeObserver.isAlive) root.viewTreeObserver.removeOnPreDrawListener(this)
        host.applyEpisodeCache(page, source)
        return true
    }
}
