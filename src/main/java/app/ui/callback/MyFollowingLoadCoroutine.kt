/*
 * Collects the activity's dark-mode flow with an `ActivityCollectorFunction` (mode 1), suspending
 * while collection runs.
 */
package app.ui.callback

import app.observer.ActivityCollectorFunction
import com.talvatro.tianju.ui.activity.MyFollowingActivity

class MyFollowingLoadCoroutine(
    private val activity: MyFollowingActivity
) {
    suspend fun invokeSuspend() {
        activity.darkMode.flow.collect(ActivityCollectorFunction(activity, 1))
    }
}
