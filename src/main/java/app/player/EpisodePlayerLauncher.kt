package app.player

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/** Builds the intent that opens the episode player on a series at an episode position. */
object EpisodePlayerLauncher {
    @JvmStatic
    fun createIntent(context: Context, seriesId: String, position: Int): Intent =
        Intent(context, EpisodePlayerActivity::class.java)
            .putExtra("seriesId", seriesId)
            .putExtra("position", position)
}
