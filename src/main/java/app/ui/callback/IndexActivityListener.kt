package app.ui.callback

import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.ui.activity.IndexActivity
import result.ActivityResult
import result.ActivityResultListener
import listener.LoadingStateListener

class IndexActivityListener(private val activity: IndexActivity) : LoadingStateListener, ActivityResultListener {

    override fun onItemClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // The tab changes only when requireLogin returns true for that position.
        if (activity.requireLogin(position)) {
            activity.selectTab(position)
        }
    }

    override fun onActivityResult(result: Any?) {
        // Any result that is not an ActivityResult, null included, throws here.
        val res = result as ActivityResult
        if (res.resultCode == android.app.Activity.RESULT_OK) {
            activity.pendingLoginTab?.let { target ->
                activity.selectTab(target)
                activity.refreshTab(target)
            }
        }
        // Cleared on every result, so a cancelled login leaves no target for a later result.
        activity.pendingLoginTab = null
    }
}
