/*
 * Runs one deferred UI step chosen by an integer code: kind picks a branch, and target is cast to
 * the class that branch expects, then acted on. Branches fall into a few groups: passing a binding
 * view to ViewCompatHelper.applyWindowInsets, sizing a list's minimum height from its container
 * and app bar, calling a method or callback on a fragment, adapter or popup, and preparing popup
 * input fields. An instance holds only target and kind, so running it again repeats the same
 * action. A kind whose target is of another class fails the cast with a ClassCastException.
 */
package app.ui.callback

import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.RankPagerPanel
import app.adapter.SeriesSectionAdapter
import app.adapter.VisibilityTracker
import com.lxj.xpopup.core.PopupInfo as PopupOptions
import app.profile.BaseListFragment
import app.profile.HomeFragment
import app.profile.PlayRecordsFragment
import app.profile.PurchaseFragment
import app.profile.RecommendFragment
import app.profile.SearchFragment
import app.profile.TabbedPagerFragment
import app.ui2.KeyboardHelper
import app.util.ViewCompatHelper
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import com.talvatro.tianju.ui.popup.CaptchaShowDialog
import com.talvatro.tianju.ui.popup.CommentActionBottomPopup
import com.talvatro.tianju.ui.popup.CommentPinConfirmDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.CommentReportDialog
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup
import com.talvatro.tianju.ui.popup.NoticeImagePopup
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import com.talvatro.tianju.ui.popup.RedeemConfirmPopup
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.lxj.xpopup.core.BasePopupView

/**
 * Codes 0 through 28 each have a branch; every other value, negatives included, falls through to
 * the final else and treats target as a RedeemConfirmPopup.
 */
class ActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as RedeemCenterActivity
                ViewCompatHelper.applyWindowInsets(activity.binding.contentLayout)
            }
            1 -> {
                val activity = target as SeriesCommentManageActivity
                val binding = activity.binding
                // Kinds 1, 2 and 3 compute the same height: container height minus app bar height.
                // For example, 1800 − 600 gives the list a minimum height of 1200.
                val appbarHeight = (binding.videoList as AppBarLayout).height
                val minHeight = (binding.containerView as CoordinatorLayout).height - appbarHeight
                // A result of zero or less leaves the list's existing minimum height as it was.
                // This happens when layout has not measured the views yet, or when the app bar is
                // at least as tall as the container.
                if (minHeight > 0) {
                    (binding.listHost as RecyclerView).minimumHeight = minHeight
                }
            }
            2 -> {
                val activity = target as SeriesDataDetailActivity
                val binding = activity.binding
                val appbarHeight = binding.appBarLayout.height
                val minHeight = binding.coordinatorLayout.height - appbarHeight
                if (minHeight > 0) {
                    (binding.recyclerView as RecyclerView).minimumHeight = minHeight
                }
            }
            3 -> {
                val activity = target as SeriesEpisodeManageActivity
                val binding = activity.binding
                // Kind 3 reads its app bar, container and list from the bindings contentLayout,
                // footerLayout and summaryView, cast as they stand.
                val appbarHeight = (binding.contentLayout as AppBarLayout).height
                val minHeight = (binding.footerLayout as CoordinatorLayout).height - appbarHeight
                if (minHeight > 0) {
                    (binding.summaryView as RecyclerView).minimumHeight = minHeight
                }
            }
            4 -> {
                val activity = target as SignInGiftActivity
                ViewCompatHelper.applyWindowInsets(activity.binding.rootView)
            }
            5 -> {
                val activity = target as SystemNotificationDetailActivity
                ViewCompatHelper.applyWindowInsets(activity.binding.rootView)
            }
            6 -> {
                val activity = target as SystemNotificationListActivity
                ViewCompatHelper.applyWindowInsets(activity.binding.contentLayout)
            }
            7 -> {
                val activity = target as TradeOrderListActivity
                ViewCompatHelper.applyWindowInsets(activity.binding.contentLayout)
            }
            8 -> {
                (target as WatchHistoryActivity).updateIndicator()
            }
            9 -> {
                (target as SeriesSectionAdapter).scrollHelper?.start()
            }
            10 -> {
                (target as VisibilityTracker).scheduleIdleCheck()
            }
            11 -> {
                (target as RankPagerPanel).onWidthChanged()
            }
            12 -> {
                (target as PlayRecordsFragment).refreshIfAdded()
            }
            13 -> {
                val fragment = target as TabbedPagerFragment
                fragment.updateTabIndicator()
                // Edit mode is switched on only while the pager shows page index 3. On every other
                // page it is switched off.
                fragment.setEditMode(fragment.binding.viewPager.currentItem == 3)
            }
            14 -> {
                val fragment = target as BaseListFragment
                // Loading more is attempted only while the fragment reports loading as enabled;
                // otherwise the run has no effect.
                if (fragment.isLoadEnabled()) {
                    fragment.tryLoadMore()
                }
            }
            15 -> {
                val fragment = target as HomeFragment
                val binding = fragment.binding
                // binding is nullable, so the tab is only reselected while it is present (and
                // while the fragment is attached: its screen may have been recreated since).
                if (binding != null && fragment.isAdded) {
                    // The pager's current page is passed back to selectTab with false as the
                    // second argument.
                    fragment.selectTab((binding.h as ViewPager2).currentItem, false)
                }
            }
            16 -> {
                val fragment = target as RecommendFragment
                // Auto-play is tried before the list refreshes its visible items, so the refresh
                // sees whatever state auto-play left.
                fragment.autoPlayIfAllowed()
                val videoList = fragment.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
                videoList.refreshVisibleItems()
            }
            17 -> {
                val fragment = target as PurchaseFragment
                // A fragment's view is null before its view is created and after it is destroyed;
                // the indicator is only updated in between.
                if (fragment.view != null) {
                    fragment.updateIndicator()
                }
            }
            18 -> {
                val fragment = target as SearchFragment
                val text = (fragment.binding.etSearch as EditText).text
                // A null text is submitted as an empty query rather than skipped.
                fragment.submitQuery(text?.toString() ?: "", false)
            }
            19 -> {
                (target as AccountDeleteConfirmDialog).onConfirm.invoke()
            }
            20 -> {
                (target as CaptchaShowDialog).d()
            }
            21 -> {
                val popup = target as CommentActionBottomPopup
                val activity = popup.activity
                val commentId = popup.comment.commentId
                // For a blank comment id no report dialog is built, so nothing happens.
                if (commentId.isNotBlank()) {
                    // onAction takes the popup's CommentActionType (reply, copy); opening the
                    // report dialog is none of them, so it is not told.
                    val options = PopupOptions()
                    options.dismissOnBackPressed = true
                    options.dismissOnTouchOutside = true
                    // A null atView means the dialog is not anchored to any view.
                    options.atView = null
                    // PopupInfo has no animation or focus fields; its defaults (no animation,
                    // focus taken) apply.
                    options.autoOpenSoftInput = false
                    options.moveUpToKeyboard = true
                    options.hasBlurBg = false
                    options.hasShadowBg = false
                    // The dialog closes on its own but is not destroyed on dismiss.
                    options.isDestroyOnDismiss = false
                    options.autoDismiss = true
                    // The report dialog gets an empty callback, so its result is not passed back
                    // to the action popup.
                    val view: BasePopupView = CommentReportDialog(activity, commentId) {}
                    // The options are attached to the dialog before t() is called on it.
                    view.a_3 = options
                    view.t()
                }
            }
            22 -> {
                (target as CommentPinConfirmDialog).onConfirm.invoke()
            }
            23 -> {
                val popup = target as CommentReplyPopup
                // Focus is requested first, so the keyboard that is shown next is tied to etReply.
                popup.etReply.requestFocus()
                KeyboardHelper.showKeyboard(popup.etReply)
            }
            24 -> {
                val popup = target as EditProfileNickNamePopup
                val length = popup.etInput.text.length
                // The counter shows the current length against 16; for example, five characters
                // read "5/16". Setting the selection to that length puts the cursor after the last
                // character.
                popup.tvNum.text = "$length/${16}"
                popup.etInput.setSelection(length)
            }
            25 -> {
                val popup = target as EditProfileSignaturePopup
                val length = popup.etInput.text.length
                // Same counter as the nickname popup but with a limit of 100; for example, 37
                // characters read "37/100".
                popup.tvNum.text = "$length/${100}"
                popup.etInput.setSelection(length)
            }
            26 -> {
                val popup = target as FeedbackReplyPopup
                popup.etReply.requestFocus()
                val reply = popup.etReply
                // The cursor moves to the end of any existing reply; a null text places it at 0.
                reply.setSelection(reply.text?.length ?: 0)
                KeyboardHelper.showKeyboard(popup.etReply)
            }
            27 -> {
                (target as NoticeImagePopup).onImageClick.invoke()
            }
            28 -> {
                (target as NoticeTextPopup).onConfirm.invoke()
            }
            else -> {
                (target as RedeemConfirmPopup).onConfirm.invoke()
            }
        }
    }
}
