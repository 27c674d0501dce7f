/*
 * While this fragment's view is at least STARTED, collects the host activity's darkMode flow,
 * cancelling on stop and restarting on start. It returns at once if the activity is not a
 * BaseActivity.
 */
package app.profile

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.talvatro.tianju.base.BaseActivity
import collector.ActivityCollectorFunction

internal suspend fun HomeEpisodeFragment.FragmentLifecycleCollector() {
  val activity = this.activity as? BaseActivity ?: return
  viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
    activity.darkMode.collect(ActivityCollectorFunction(this@FragmentLifecycleCollector, 5))
  }
}
