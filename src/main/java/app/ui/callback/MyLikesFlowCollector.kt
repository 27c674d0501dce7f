/*
 * Suspends while running collectDarkMode each time the activity reaches STARTED, cancels it when
 * the state drops below STARTED, and returns once the activity is destroyed.
 */
package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.MyLikesActivity

/**
 * MyLikesActivity 的协程体：在 STARTED 状态下重复执行加载逻辑。
 */
suspend fun MyLikesFlowCollector(activity: MyLikesActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.collectDarkMode()
    }
}
