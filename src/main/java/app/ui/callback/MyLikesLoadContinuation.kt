/*
 * Collects the darkMode flow, handing each value to ActivityCollectorFunction in mode 2, and
 * suspends while collecting.
 */
package app.ui.callback

import app.collector.ActivityCollectorFunction
import com.talvatro.tianju.ui.activity.MyLikesActivity

suspend fun MyLikesActivity.collectDarkMode() {
    darkMode.collect(ActivityCollectorFunction(this, 2))
}
