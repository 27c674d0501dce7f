/*
 * While the view is at least STARTED, feeds the activity's shared watchOnceData into an
 * ActivityCollectorFunction tagged 6; returns at once without a BaseActivity host.
 */
package app.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.base.BaseActivity
import app.collect.ActivityCollectorFunction

suspend fun HomeEpisodeFragment2.installLifecycleBinder() {
    val activity = activity as? BaseActivity ?: return
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        activity.sharedViewModel.watchOnceData.collect(ActivityCollectorFunction(this@installLifecycleBinder, 6))
    }
}
