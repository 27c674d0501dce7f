package app.ui.callback

import androidx.constraintlayout.widget.ConstraintLayout
import app.profile.HomeFragment
import app.profile.RecommendFragment
import app.util4.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.network.bean.PopupBean
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.popup.AppUpdatePopup
import popup.PopupOptions
import app.ui.SortingComparator

class IndexActivityCallback(private val activity: IndexActivity, private val type: Int) : Function1<Any?, Unit> {

    override fun invoke(response: Any?) {
        when (type) {
            0 -> {
                val unreadList = response as List<*>
                // The unread marker is shown when any message type has a positive count.
                val hasUnread = unreadList.any { (it as MessageTypeUnreadCountBean).unReadCount > 0 }
                
                activity.bottomAdapter.let {
                    // The adapter is notified only when the flag actually changes.
                    if (it.showUnread != hasUnread) {
                        it.showUnread = hasUnread
                        it.notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                activity.homeTabPosition = response as Int
                // Colours are updated before the adapter picks up the new mode and theme.
                activity.updateBottomBarColor()
                activity.updateBackgroundColor()

                activity.bottomAdapter.apply {
                    modeIndex = activity.homeTabPosition
                    themeType = activity.currentTabIndex
                    notifyDataSetChanged()
                }

                // Bottom bar visibility is recomputed only while tab 0 is current.
                if (activity.currentTabIndex == 0) {
                    activity.updateBottomBarVisibility()
                }
                activity.refreshBarState()
            }
            2 -> {
                val updateInfo = response as AppUpdateInfoBean?
                // Set before the version check, so it applies whether or not the popup appears.
                activity.needsRefresh = true
                
                // Only versionNum above 212 shows the update popup. Otherwise the notice queue is
                // tried directly.
                if (updateInfo != null && updateInfo.versionNum > 212) {
                    // The flag stops a second popup from stacking. It is set before show, and the
                    // dismiss callback is action 7.
                    if (!activity.isNoticeShowing) {
                        val popup = AppUpdatePopup(activity, updateInfo)
                        popup.onDismissCallback = { IndexActivityAction(activity, 7)() }
                        activity.isNoticeShowing = true
                        
                        val options = PopupOptions().apply {
                            uiSurfaceVariant = true
                            positionSurfaceVariant = true
                            liftOnScrollUiSurfaceVariant = true
                            primary = null
                            placement = null
                            orientationVertical = false
                            box = null
                            primaryLight = true
                            repopulate = false
                            pressed = false
                            checkedState = false
                            navigationState = true
                            
                            // These override the true values set above. They stay true only when
                            // isForceUpdate is 0.
                            uiSurfaceVariant = updateInfo.isForceUpdate == 0
                            positionSurfaceVariant = updateInfo.isForceUpdate == 0
                        }
                        popup.popupInfo = options
                        popup.show()
                    }
                } else {
                    activity.tryShowNotice()
                }
            }
            3 -> {
                // A null response counts as empty. The queue is replaced as a whole with the
                // sorted list.
                val popups: List<*> = (response as List<*>?) ?: emptyList<Any?>()
                val queue = activity.noticePopupQueue
                
                (queue.pendingPopups as ArrayDeque<PopupBean>).let {
                    it.clear()
                    it.addAll(popups.sortedWith(SortingComparator(27)) as List<PopupBean>)
                }

                val currentPopup = queue.currentPopup as PopupBean?
                // If nothing is showing, or the current popup is still in the new list, the queue
                // advances. If it was removed, the active popup is dismissed. tryShowNotice runs
                // in every branch.
                if (!queue.showingPopup || currentPopup == null) {
                    queue.showNext()
                    activity.tryShowNotice()
                } else if (popups.any { (it as PopupBean).popupId == currentPopup.popupId }) {
                    queue.showNext()
                    activity.tryShowNotice()
                } else {
                    (queue.activePopup as com.lxj.xpopup.core.BasePopupView?)?.dismiss()
                    activity.tryShowNotice()
                }
            }
            4 -> {
                val isEmptyState = response as Boolean
                // When false, the runnable is posted to the layout's message queue rather than run
                // inline.
                activity.isNoticeShowing = isEmptyState
                if (!isEmptyState) {
                    (activity.indexLayoutBinding.b as ConstraintLayout).post(IndexTabRunnable(activity, 3))
                }
            }
            else -> {
                val homeFragment = HomeFragment.instance?.get()
                if (homeFragment != null) {
                    val recommendFragments = homeFragment.childFragmentManager.fragments
                        .filterIsInstance<RecommendFragment>()
                    // An open slide panel in a child fragment takes the back press first
                    if (recommendFragments.any { it.isUserProfileShowing() && it.userProfileSlideHost.closeIfOpen(true) }) {
                        return
                    }
                }
                val currentTime = System.currentTimeMillis()
                // A second press within 2000 ms exits. For example, a stamp of 10000 and a press
                // at 11500 give 1500, which is below 2000, so the app exits.
                if (currentTime - activity.pauseTimestamp < 2000) {
                    activity.finishAffinity()
                } else {
                    // The first press only records its time and shows a hint.
                    activity.pauseTimestamp = currentTime
                    AppUtils.showToast(activity.getString(R.string.press_again_exit))
                }
            }
        }
    }
}
