/*
 * Pads a page's root view and resizes its header and toolbar each time window insets arrive, so
 * that content stays clear of the bars the insets report. One listener class serves many
 * activities. The pageKind given at construction picks a branch in onApplyWindowInsets, and that
 * branch casts the stored activity to one concrete type and works through its view binding. Every
 * branch runs in the same order: pad the root, size the header from the container width when it
 * has one, then grow the toolbar by the top inset. All sizes start from the base values passed to
 * the constructor, so a repeated dispatch replaces the earlier adjustment instead of stacking on
 * top of it.
 */
package app.ui.callback

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import app.anim.RunnableTask
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as ConstraintLayoutParams
import app.util.InsetsListener2
import app.util.WindowInsets2
import app.util.impl
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorApplyStatusActivity
import com.talvatro.tianju.ui.activity.CreatorNotificationListActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.NewDramaReleaseActivity
import com.talvatro.tianju.ui.activity.PointsFlowDetailActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.activity.SystemNotificationListActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity

/**
 * 多个页面共用的窗口 insets 回调，按 pageKind 区分页面：
 * 根布局在默认 padding 上加导航栏的左、右、下 insets；顶部图片按宽度比例计算高度并加上顶部 insets；
 * Toolbar 高度和顶部 padding 加上顶部 insets。
 * getInsets 的类型：1 = 状态栏，2 = 导航栏，7 = 系统栏。
 */
class ActivityInsetsListener(
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int,
    val activity: BaseActivity,
    val toolbarHeight: Int,
    val pageKind: Int
) : InsetsListener2 {
    /**
     * Each call rebuilds padding and heights from the constructor's base values plus the new
     * insets, and then returns the received insets object. Calling it twice with the same insets
     * therefore leaves the same layout as calling it once.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsets2): WindowInsets2 {
        // pageKind must match the activity's real class, because each branch casts activity to one
        // type and a mismatch throws ClassCastException at that cast. Values 0 to 11 have their
        // own branches; any other value, including negatives, falls into else.
        when (pageKind) {
            0 -> {
                // This bare cast smart-casts activity for the rest of the branch, so the binding
                // of that activity type can be read without further casts.
                activity as CoinFlowDetailActivity
                // insets.impl exposes getInsets by type code. This branch reads code 1 for the top
                // edge and code 2 for the sides and bottom.
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                // Only the left, right and bottom of these insets go into the root padding. The
                // top edge keeps its base value and the top inset goes into the header and toolbar
                // heights instead. Example: with base bottom padding 0 and a bottom inset of 48,
                // the root gets bottom padding 48.
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // The content container's width sets the header height. Before the first layout
                // pass this reads 0.
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.iconView.layoutParams as ConstraintLayoutParams
                    // Example: a width of 1080 gives 0.53435117 × 1080 = 577.1, and toInt
                    // truncates that to 577. With a top inset of 63 the header becomes 640 px, so
                    // the top inset is counted inside the header's own height.
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    // This removes any width-to-height ratio set on the view, so ConstraintLayout
                    // uses the pixel height computed above.
                    lp.dimensionRatio = null
                    // Assigning layoutParams back is what makes the view lay itself out again.
                    // Changing fields on lp alone would not trigger that.
                    activity.binding.iconView.layoutParams = lp
                } else {
                    // With no width yet, the formula would leave the header only the inset tall (0
                    // × ratio + top). The work is instead posted to the container's queue to run
                    // later on the UI thread. RunnableTask receives the activity and code 17.
                    activity.binding.contentLayout.post(RunnableTask(activity, 17))
                }
                (activity.binding.toolbar as Toolbar).let {
                    // The toolbar's params are read as plain ViewGroup.LayoutParams, because only
                    // the height changes.
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    // Example: toolbarHeight 168 with a top inset of 63 gives 231 px. The
                    // toolbar's own content keeps the lower 168.
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    // Top padding equal to the inset moves the toolbar's content below the inset
                    // area. Bottom padding is forced to 0, and the left and right padding are kept
                    // as read.
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                // The insets go back exactly as they were received; this listener consumes nothing
                // from them.
                return insets
            }
            // Same steps as case 0 but for CoinRechargeActivity. The header view here is frameView
            // and the deferred task uses code 18.
            1 -> {
                activity as CoinRechargeActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.frameView.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.frameView.layoutParams = lp
                } else {
                    activity.binding.contentLayout.post(RunnableTask(activity, 18))
                }
                (activity.binding.toolbar as Toolbar).let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            // This branch does no header sizing, only the root padding and the toolbar, which this
            // binding exposes as field f.
            2 -> {   //添加布局默认padding
                activity as CreatorApplyStatusActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                (activity.binding.f as Toolbar).let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.f.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.f.paddingRight,
                        0
                    )
                }
                return insets
            }
            3 -> {
                activity as CreatorNotificationListActivity
                val insets1 = insets.impl
                // Here the top inset comes from getInsets(7) instead of 1, while the sides and
                // bottom still come from 2. Branches 3, 5, 7, 10, 11 and else use 7; branches 0,
                // 1, 2, 4, 6, 8 and 9 use 1.
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // For this page the width comes from container and the height goes to ivHeader. A
                // deferred run posts code 22 to container.
                val width = activity.binding.container.width
                if (width > 0) {
                    val lp = activity.binding.ivHeader.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.ivHeader.layoutParams = lp
                } else {
                    activity.binding.container.post(RunnableTask(activity, 22))
                }
                // binding.toolbar is used directly here, with no cast to Toolbar, because only
                // View members are touched.
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            // Like case 2, this branch sizes no header. The toolbar is binding.rightEdge cast to
            // Toolbar, and a view of another type would throw at that cast.
            4 -> {   //添加布局默认padding
                activity as FeedbackMyListActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )

                (activity.binding.rightEdge as Toolbar).let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.rightEdge.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.rightEdge.paddingRight,
                        0
                    )
                }
                return insets
            }
            5 -> {
                activity as HomePhbActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // Case 5 reads everything from homeEpisodePhbLayoutBinding: c supplies the width,
                // d gets the height and f is the toolbar. A deferred run posts code 25 to c.
                val width = activity.homeEpisodePhbLayoutBinding.c.width
                if (width > 0) {
                    val lp = activity.homeEpisodePhbLayoutBinding.d.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.homeEpisodePhbLayoutBinding.d.layoutParams = lp
                } else {
                    activity.homeEpisodePhbLayoutBinding.c.post(RunnableTask(activity, 25))
                }
                activity.homeEpisodePhbLayoutBinding.f.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.homeEpisodePhbLayoutBinding.f.paddingLeft,
                        statusBarsInsets.top,
                        activity.homeEpisodePhbLayoutBinding.f.paddingRight,
                        0
                    )
                }
                return insets
            }
            6 -> {   //添加布局默认padding
                activity as LikeReceivedListActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // contentLayout gives the width and imageView gets the height. A deferred run
                // posts code 26.
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.imageView.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.imageView.layoutParams = lp
                } else {
                    activity.binding.contentLayout.post(RunnableTask(activity, 26))
                }
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            7 -> {   //添加布局默认padding
                activity as NewDramaReleaseActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.headerLayout.layoutParams as ConstraintLayoutParams
                    // This page uses a smaller factor. Example: width 1080 gives 0.44020355 × 1080
                    // = 475.4, truncated to 475, and a top inset of 63 makes headerLayout 538 px.
                    lp.height = (0.44020355F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.headerLayout.layoutParams = lp
                } else {
                    // Deferred with code 28 on contentLayout when its width is still 0.
                    activity.binding.contentLayout.post(RunnableTask(activity, 28))
                }
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            8 -> {   //添加布局默认padding
                activity as PointsFlowDetailActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // The binding fields c, d and j are cast to View to reach width, layoutParams and
                // padding. c gives the width, d gets the height and j is treated as the toolbar.
                val width = (activity.binding.c as View).width
                if (width > 0) {
                    val lp = (activity.binding.d as View).layoutParams as ConstraintLayoutParams
                    // Example: width 1080 gives 0.58778626 × 1080 = 634.8, truncated to 634, and
                    // with a top inset of 63 the header is 697 px.
                    lp.height = (0.58778626F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    (activity.binding.d as View).layoutParams = lp
                } else {
                    (activity.binding.c as View).post(RunnableTask(activity, 29))
                }
                (activity.binding.j as View).let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        (activity.binding.j as View).paddingLeft,
                        statusBarsInsets.top,
                        (activity.binding.j as View).paddingRight,
                        0
                    )
                }
                return insets
            }
            9 -> {
                activity as SignInGiftActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(1)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                val width = activity.binding.container.width
                if (width > 0) {
                    val lp = activity.binding.headerImage.layoutParams as ConstraintLayoutParams
                    // Example: width 1080 gives 0.7379135 × 1080 = 796.95. toInt drops the
                    // fraction, giving 796 rather than 797, and a top inset of 63 makes
                    // headerImage 859 px.
                    lp.height = (0.7379135F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.headerImage.layoutParams = lp
                } else {
                    // This branch defers through ActionRunnable with code 4 instead of
                    // RunnableTask. Branches 10, 11 and else do the same with codes 5, 6 and 7.
                    activity.binding.container.post(ActionRunnable(activity, 4))
                }
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            10 -> {
                activity as SystemNotificationDetailActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // The width here is taken from binding.rootView instead of a content container.
                val width = activity.binding.rootView.width
                if (width > 0) {
                    // Width is read from the root; this page has no header image, so the
                    // toolbar takes the height (and gets its own height again below).
                    val lp = activity.binding.toolbar.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.toolbar.layoutParams = lp
                } else {
                    // A deferred run posts ActionRunnable code 5 to rootView.
                    activity.binding.rootView.post(ActionRunnable(activity, 5))
                }
                // Because this block runs after the width-based assignment, the toolbar always
                // leaves this branch at statusBarsInsets.top + toolbarHeight. For example it is 63
                // + 168 = 231 for any width, while the dimensionRatio cleared above stays cleared.
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top,
                        activity.binding.toolbar.paddingRight,
                        0
                    )
                }
                return insets
            }
            11 -> {
                activity as SystemNotificationListActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                // contentLayout gives the width and imageView gets the height. A deferred run
                // posts ActionRunnable code 6.
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.imageView.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.imageView.layoutParams = lp
                } else {
                    activity.binding.contentLayout.post(ActionRunnable(activity, 6))
                }
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top, activity.binding.toolbar.paddingRight, 0
                    )
                }
                return insets
            }
            else -> {
                // Every pageKind not matched above lands here, so the activity must be a
                // TradeOrderListActivity or this cast throws.
                activity as TradeOrderListActivity
                val insets1 = insets.impl
                val statusBarsInsets = insets1.getInsets(7)
                val navigationBarsInsets = insets1.getInsets(2)
                //添加布局默认padding
                v.setPadding(
                    paddingLeft + navigationBarsInsets.left,
                    paddingTop,
                    paddingRight + navigationBarsInsets.right,
                    paddingBottom + navigationBarsInsets.bottom
                )
                val width = activity.binding.contentLayout.width
                if (width > 0) {
                    val lp = activity.binding.imageView.layoutParams as ConstraintLayoutParams
                    lp.height = (0.53435117F * width).toInt() + statusBarsInsets.top
                    lp.dimensionRatio = null
                    activity.binding.imageView.layoutParams = lp
                } else {
                    // Deferred as ActionRunnable code 7 on contentLayout when its width is still
                    // 0.
                    activity.binding.contentLayout.post(ActionRunnable(activity, 7))
                }
                activity.binding.toolbar.let {
                    val lp = it.layoutParams as ViewGroup.LayoutParams
                    lp.height = statusBarsInsets.top + toolbarHeight
                    it.layoutParams = lp
                    it.setPadding(
                        activity.binding.toolbar.paddingLeft,
                        statusBarsInsets.top, activity.binding.toolbar.paddingRight, 0
                    )
                }
                // As in the other branches, the insets are returned unchanged.
                return insets
            }
        }
    }
}
