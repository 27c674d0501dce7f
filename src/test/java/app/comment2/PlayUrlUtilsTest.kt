/*
 * Builds episodes from chosen sources and checks the order in which resolvePlayUrl picks a URL: a
 * source of quality AUTO, then a source whose encryptMode is "license", then the first source,
 * then the episode's playUrl, and last the original file URL.
 */
package app.comment2

import com.talvatro.tianju.network.bean.EpisodeSourceListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player plays the URL that resolvePlayUrl picks from an episode's sources. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayUrlUtilsTest {

    /**
     * Only quality, url and encryptMode vary; the other constructor arguments are fixed across
     * sources.
     */
    private fun source(quality: String, url: String, encryptMode: String = "") =
        EpisodeSourceListBean("e1", "m3u8", "en", quality, 0, "s-$quality", "60", encryptMode, url)

    /**
     * The seventh argument is the original file URL, orig.mp4, and the eighth is playUrl; sources
     * may be null.
     */
    private fun episode(sources: ArrayList<EpisodeSourceListBean>?, playUrl: String = "http://f/play.mp4") =
        SeriesEpisodeList("e1", "s1", "en", "t", "", "", "http://f/orig.mp4", playUrl, "v1", null, 1, 0, 0, 0,
            0, true, "60", sources)

    @Test
    fun autoSourceFirstThenLicenseThenFirstThenOriginalFile() {
        val hd = source("HD", "http://f/hd.m3u8")
        val licensed = source("SD", "http://f/sd.m3u8", "license")
        val auto = source("AUTO", "http://f/auto.m3u8")
        assertEquals("http://f/auto.m3u8", PlayUrlUtils.resolvePlayUrl(episode(arrayListOf(hd, licensed, auto))))
        assertEquals("http://f/sd.m3u8", PlayUrlUtils.resolvePlayUrl(episode(arrayListOf(hd, licensed))))
        assertEquals("http://f/hd.m3u8", PlayUrlUtils.resolvePlayUrl(episode(arrayListOf(hd))))
        // A source whose url is only a space is passed over, so playUrl wins even though a source
        // exists.
        assertEquals("http://f/play.mp4", PlayUrlUtils.resolvePlayUrl(episode(arrayListOf(source("HD", " ")))))
        // With no sources and an empty playUrl, the original file URL is what remains.
        assertEquals("http://f/orig.mp4", PlayUrlUtils.resolvePlayUrl(episode(null, playUrl = "")))
    }
}
