package app.comment2

import app.util4.LocalResumeInfo
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import history.RecentPlayManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads where the activity's series resumes from the local watch record, off the main thread;
 * null (the requested episode plays) where the activity does not prefer the last watched one.
 */
class EpisodeQueryCall(private val activity: EpisodePlayerActivity, private val episodes: List<SeriesEpisodeList>) {
    suspend fun run(): LocalResumeInfo? = withContext(Dispatchers.IO) {
        if (activity.preferLastWatched) RecentPlayManager.loadResume(activity.seriesId, episodes) else null
    }
}
