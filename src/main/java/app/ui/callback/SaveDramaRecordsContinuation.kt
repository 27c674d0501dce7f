/*
 * Suspending step that calls deleteAll and then insertAll on the music DAO with the given records.
 * It then runs a ScreenUpdateTask on the UI thread with the same records, drama id and index.
 */
package app.ui.callback

import app.playback.ScreenUpdateTask
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.ui.activity.DramaDetailsActivity

internal suspend fun saveDramaRecords(
    records: ArrayList<Any>,
    activity: DramaDetailsActivity,
    dramaId: Long,
    index: Int,
) {
    ProjectApplication.database.getMusicDao().deleteAll()
    ProjectApplication.database.getMusicDao().insertAll(records)
    activity.runOnUiThread(ScreenUpdateTask(dramaId, activity, index, records))
}
