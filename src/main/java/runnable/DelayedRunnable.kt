package runnable

import app.util4.AppUtils
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import episode.EpisodeListCallback

/**
 * Posted work by [kind]: 0 commits the episode player's list for request [value] once the list has
 * taken the episodes; 1 ends the episode player's focus step at position [value] (the screen comes
 * back as it was before the hold), unless another position's step replaced it; any other kind
 * shows [text] as a toast (posted with a delay by the login screen; kind 14).
 */
class DelayedRunnable(private val kind: Int, private val owner: Any, private val text: String) : Runnable, EpisodeListCallback {
    private var value = 0

    constructor(owner: Any, value: Int, kind: Int) : this(kind, owner, "") {
        this.value = value
    }

    override fun run() {
        when (kind) {
            0 -> (owner as EpisodePlayerActivity).commitAdapter(value)
            1 -> (owner as EpisodePlayerActivity).let { if (it.pendingPosition == value) it.resetPlaybackState() }
            else -> AppUtils.showToast(text)
        }
    }
}
