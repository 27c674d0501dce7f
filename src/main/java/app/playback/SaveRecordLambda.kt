package app.playback

import app.lazy.ServiceLocator
import app.event.model.WatchDramaBean
import kotlin.jvm.internal.Ref

suspend fun saveRecord(
    record: WatchDramaBean,
    userId: String,
    dramaId: String,
    dramaSeriesId: String,
    totalTime: Ref.LongRef
) {
    val db = ServiceLocator.getDatabase()
    val dao = db.getWatchDramaDao()

    // Only the total time and matching keys are passed; other record fields aren't written.
    dao.updateTotalTime(totalTime.element, record.id, userId, dramaId, dramaSeriesId)
}
