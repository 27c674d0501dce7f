/*
 * Seeds likes straight into the server for the first episode of the first "manju" series and of
 * the first "broadcast_drama" series. It then checks that MyLikesActivity lists both series and
 * that its audio tab keeps only the broadcast_drama one.
 */
package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My likes lists the series of an episode that the user liked. */
@RunWith(RobolectricTestRunner::class)
class MyLikesActivityTest {
    @Test
    fun likedEpisodesSeriesIsListedAndTheAudioTabListsOnlyAudioDramas() = ScreenSession().use { s ->
        val (short, audio) = listOf("manju", "broadcast_drama").map { type -> s.server.catalogue.series.values.first { it.type == type } }
        // Likes are keyed by the pair of user id and episode id; 1001 is the session's default
        // login.
        for (series in listOf(short, audio)) s.server.social.likes[1001L to series.episodes.first().id] = System.currentTimeMillis()
        val activity = s.start(MyLikesActivity::class.java) as MyLikesActivity
        assertTrue(s.texts(activity).containsAll(listOf(short.title, audio.title)))
        // The subtitle text is the audio tab, which must drop the manju series.
        s.click(activity.content.subtitleText)
        assertTrue(s.texts(activity).contains(audio.title))
        assertFalse(s.texts(activity).toString(), s.texts(activity).contains(short.title))
    }
}
