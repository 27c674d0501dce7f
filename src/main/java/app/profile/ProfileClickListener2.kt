/*
 * Routes clicks on profile and search controls to the owning SearchFragment, choosing the
 * behaviour by the action code given at construction: back navigation, pager tab switches, edit or
 * follow, opening, hiding or clearing search, and resetting the query. Every branch ends with the
 * analytics click report.
 */
package app.profile

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.dispatch.DispatchTask
import app.login.LoginDialogs
import app.util4.SessionManager

class ProfileClickListener(private val owner: SearchFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // A set destroy callback takes the place of the activity's back dispatch.
                owner.onDestroyCallback?.invoke() ?: owner.baseActivity().onBackPressedDispatcher.onBackPressed()
            }

            1 -> {
                owner.binding.pager.setCurrentItem(0, true)
            }

            2 -> {
                owner.binding.pager.setCurrentItem(1, true)
            }

            3 -> {
                // The user's own profile opens the editor, and a logged-out viewer gets the login
                // dialog. Otherwise a user id that does not parse as a Long makes no follow call.
                if (owner.isCurrentUser) {
                    owner.startActivity(Intent(owner.baseActivity(), EditProfileActivity::class.java))
                } else if (!SessionManager.isLoggedIn()) {
                    LoginDialogs.show(owner.baseActivity(), null, null)
                } else {
                    owner.userId.toLongOrNull()?.let(owner.viewModel::toggleFollow)
                }
            }

            4 -> {
                if (owner.isEmptyShown) {
                    owner.binding.etSearch.requestFocus()
                    owner.binding.etSearch.post(DispatchTask(19, owner, owner.binding.etSearch))
                } else {
                    // The first tap reveals the search bar in place of the header and records
                    // that, so later taps only refocus the field.
                    owner.isEmptyShown = true
                    owner.binding.searchBar.visibility = View.VISIBLE
                    owner.binding.defaultHeader.visibility = View.GONE
                    owner.binding.etSearch.requestFocus()
                    owner.binding.etSearch.post(DispatchTask(19, owner, owner.binding.etSearch))
                }
            }

            5 -> {
                owner.hideSearch()
            }

            6 -> {
                owner.clearSearch()
            }

            else -> {
                // Drops any pending delayed search so it cannot run after the query is reset to
                // empty.
                owner.binding.etSearch.removeCallbacks(owner.searchRunnable)
                owner.binding.etSearch.text?.clear()
                owner.submitQuery("", false)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
