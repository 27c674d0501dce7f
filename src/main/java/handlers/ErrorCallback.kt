package handlers

import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * A failed page of the user search: unless a newer search has started since ([requestId] no longer
 * current), the search can run again, the list's load more shows the failure and the message is
 * shown.
 */
class ErrorCallback(private val requestId: Int, private val activity: SearchActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        if (requestId != activity.requestId) return
        activity.searching = false
        activity.userAdapter.loadMoreModule.loadMoreFail()
        if (message.isNotBlank()) AppUtils.showToast(message)
    }
}
