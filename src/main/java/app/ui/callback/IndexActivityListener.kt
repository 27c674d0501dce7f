/*
 * Handles tab clicks on the index screen and the result of a login screen. A click switches tabs
 * only when the activity's login check allows it. A successful result switches to and refreshes
 * the tab saved in pendingLoginTab.
 */
package app.ui.callback

import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexActivityListener(private val activity: IndexActivity) : OnItemClickListener, ActivityResultCallback<ActivityResult> {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (activity.requireLogin(position)) {
            activity.selectTab(position)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        val res = result as ActivityResult
        if (res.resultCode == android.app.Activity.RESULT_OK) {
            activity.pendingLoginTab?.let { target ->
                activity.selectTab(target)
                activity.refreshTab(target)
            }
        }
        // This is cleared on every result, successful or not, so an old target is never reused.
        activity.pendingLoginTab = null
    }
}
