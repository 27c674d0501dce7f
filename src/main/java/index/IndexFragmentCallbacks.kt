package index

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.profile.HomeFragment
import com.talvatro.tianju.ui.activity.IndexActivity

/**
 * Hands the home tab's inner tab that IndexActivity chose before the home fragment had a view
 * (IndexActivity.setHomeTabPosition) to the fragment once its view exists.
 */
class IndexFragmentCallbacks(private val activity: IndexActivity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        if (f !is HomeFragment) return
        val index = activity.pendingTabIndex ?: return
        activity.pendingTabIndex = null
        if (index >= 0 && index < f.tabs.size) {
            f.selectTab(index, true)
        }
    }
}
