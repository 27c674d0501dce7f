package app.task

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Opens the episode player's comment panel on [episodeId] (author [authorId]) once the series sheet
 * has gone; posted with a delay by the reply tap. [kind] 2 is the reply tap's form.
 */
class DelayedReply(
    val activity: EpisodePlayerActivity,
    val episodeId: String,
    val authorId: String,
    val kind: Int,
) : Runnable {
    override fun run() {
        // The post can land after the screen began to close.
        if (activity.isFinishing) return
        activity.commentSheetController.open(episodeId, authorId, "", "")
    }
}
