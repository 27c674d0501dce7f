/*
 * Every 30 seconds while its scope is active, loads messages for a logged-in user or otherwise
 * clears the bottom adapter's unread marker.
 */
package app.ui.callback

import android.annotation.SuppressLint
import app.util4.SessionManager
import com.talvatro.tianju.ui.activity.IndexActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class RefreshLoop(private val activity: IndexActivity) {
    @SuppressLint("NotifyDataSetChanged")
    suspend operator fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            if (SessionManager.isLoggedIn()) {
                activity.userViewModel.loadMessages()
            } else {
                val adapter = activity.bottomAdapter
                // Redrawing only when the flag was set avoids a full refresh on each idle tick
                // while logged out.
                if (adapter.showUnread) {
                    adapter.showUnread = false
                    adapter.notifyDataSetChanged()
                }
            }
            delay(30_000)
        }
    }
}
