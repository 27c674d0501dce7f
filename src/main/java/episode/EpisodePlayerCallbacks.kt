package episode

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/** A listener of the episode player list that acts on the screen that owns the list. */
interface EpisodePlayerCallbacks {
    val activity: EpisodePlayerActivity
}
