/*
 * Runs the refresh loop only while the index activity is resumed.
 */
package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.IndexActivity
import kotlinx.coroutines.CoroutineScope

internal class IndexResumeLauncher(
    private val activity: IndexActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Each return to RESUMED starts a fresh loop, and leaving RESUMED cancels the running one.
        activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            RefreshLoop(activity)(this)
        }
    }
}
