package app.ui.callback

import app.event.ActivityCollectorFunction
import com.talvatro.tianju.ui.activity.WatchHistoryActivity

// Collects until cancelled; the collect call never returns normally
suspend fun watchHistoryCollector(activity: WatchHistoryActivity) {
    // Each emitted dark-mode value is passed to the activity's collector function 3.
    activity.darkMode.flow.collect(ActivityCollectorFunction(activity, 3))
}
