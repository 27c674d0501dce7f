/*
 * Checks RecentPlayManager's local watch record: the progress kept for the current episode, and
 * how resumeFrom turns an episode id and a number of seconds into a list index and milliseconds.
 */
package history

import app.util4.LocalResumeInfo
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A series resumes at the episode and second that the local watch record holds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecentPlayManagerTest {
    private fun episode(id: String) =
        SeriesEpisodeList(id, "s1", "en", "t", "", "", "", "", "v", null, 1, 0, 0, 0, 0, true, "60", null)

    @Test
    fun resumesAtTheRecordedEpisodeAndSecond() {
        val episodes = listOf(episode("e1"), episode("e2"), episode("e3"))
        RecentPlayManager.userId = "u1"
        RecentPlayManager.seriesId = "s1"
        RecentPlayManager.episodeId = "e2"
        RecentPlayManager.updateProgress(37, "s1", "e2")
        RecentPlayManager.updateProgress(99, "s1", "e3")
        // The e3 update leaves the record alone, and it stays at e2's 37 s.
        val record = RecentPlayManager.currentRecord()!!
        assertEquals(37, record.watchDurationSec)

        // e2 is index 1 in the list, and 37 s becomes 37_000 ms.
        assertEquals(LocalResumeInfo(1, 37_000L), RecentPlayManager.resumeFrom(record.episodeId, record.watchDurationSec, episodes))
        // Zero seconds gives -1 as the position, and an id that is not in the list gives null.
        assertEquals(LocalResumeInfo(0, -1L), RecentPlayManager.resumeFrom("e1", 0, episodes))
        assertNull(RecentPlayManager.resumeFrom("gone", 12, episodes))
    }
}
