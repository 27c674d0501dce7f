package app.ui.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.ui.activity.MyFollowingActivity
import kotlinx.coroutines.CoroutineScope

class FollowingStartedCoroutine(private val activity: MyFollowingActivity) {
    /** Runs [MyFollowingLoadCoroutine] each time the activity is at least started. */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Runs the block whenever the activity reaches STARTED, cancels it when it drops below,
        // and suspends until destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, MyFollowingLoadCoroutine(activity))
    }
}
