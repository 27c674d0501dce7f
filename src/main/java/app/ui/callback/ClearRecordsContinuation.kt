/*
 * Suspending helper that passes series ids to PlayRecordManager.uploadEpisodeList.
 */
package app.ui.callback

import app.util4.PlayRecordManager

internal suspend fun clearRecords(seriesIds: ArrayList<String>) {
    PlayRecordManager.uploadEpisodeList(seriesIds)
}
