/*
 * Applies window insets to the top bar, header images and bottom spacing of many screens, and also
 * works as an accessibility command that sets a side sheet's state. Each instance serves one
 * target. onApplyWindowInsets picks a branch by type, casts activity to the matching screen class,
 * and writes sizes, padding and margins computed from the inset values plus the stored height.
 * perform instead casts activity to SideSheetBehavior and reads height as a state. Each branch
 * computes its values from height, resources and the current insets, not from the views' current
 * sizes, so dispatching the same insets again gives the same layout.
 */
package app.insets

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import app.anim.RunnableTask
import app.dispatch.IndexedTask
import app.ui.callback.ActionRunnable
import app.ui.callback.SeriesDetailsTask
import com.google.android.material.sidesheet.SideSheetBehavior
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.ResetPasswordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import com.talvatro.tianju.ui.activity.SeriesDownloadEpisodeActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.talvatro.tianju.ui.recommendlist.LandscapeVideoPlayerActivity
import kotlin.math.roundToInt

/**
 * WindowInsets 监听器，同时作为 SideSheetBehavior 切换状态的无障碍命令。
 * [type] 区分不同页面的 Insets 应用方式；[height] 为工具栏基础高度（无障碍命令中为目标状态）。
 */
class WindowInsetsListener(
    val height: Int,
    val type: Int,
    val activity: Any
) : Any(), AccessibilityViewCommand, OnApplyWindowInsetsListener {

    /**
     * Every branch returns the same insets object it received, so nothing is consumed here and
     * dispatch goes on with the full insets. If activity is not of the class a type expects, the
     * cast throws ClassCastException. Any type outside 1..25, including 0 and negatives, falls to
     * the landscape player branch.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (type) {
            1 -> { // 协议网页 AgreementWebActivity
                val act = activity as AgreementWebActivity
                // Mask 7 combines status bars (1), navigation bars (2) and caption bar (4) of
                // WindowInsetsCompat.Type, so bars holds the full system-bar insets on all four
                // sides.
                val bars = insets.getInsets(7)
                // The toolbar grows by the top inset, so its content keeps the base height below
                // the status bar. With height 168 and bars.top 84, the toolbar becomes 252 px, and
                // the top padding set next pushes its content down by 84.
                act.binding.toolbar.layoutParams.height = height + bars.top
                // Assigning the same params object back goes through setLayoutParams, which
                // requests a new layout. Changing height on the object alone would not be picked
                // up until some other layout pass.
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                // Bottom padding is 0 because the root view takes the bottom inset. Left and right
                // keep the toolbar's existing padding.
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                // The root gets side and bottom insets but no top padding, because the toolbar
                // already absorbs the top inset. Padding the top here as well would apply it
                // twice.
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            2 -> { // 专辑剧集列表 AlbumSeriesListActivity
                val act = activity as AlbumSeriesListActivity
                val bars = insets.getInsets(7)
                // The same toolbar sizing as type 1, applied to binding.f.
                act.binding.f.layoutParams.height = height + bars.top
                act.binding.f.layoutParams = act.binding.f.layoutParams
                act.binding.f.setPadding(act.binding.f.paddingLeft, bars.top, act.binding.f.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            3 -> { // 收到的评论：顶图 + 工具栏 + 底部 padding
                val act = activity as CommentReceivedListActivity
                val bars = insets.getInsets(7)
                // Width is 0 before the first layout pass, which would give a header with no image
                // part, so in that case the work is posted instead. For example, width 1080 gives
                // (1080 * 0.53435117).toInt() = 577, and with bars.top 84 the header becomes 661
                // px.
                if (act.binding.contentLayout.getWidth() > 0) {
                    val ivHeight = (act.binding.contentLayout.getWidth() * 0.53435117f).toInt()
                    val lp2 = act.binding.subtitleView.layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = ivHeight + bars.top
                    // Clearing dimensionRatio means no ratio constraint remains to compete with
                    // the explicit inset-extended height set here.
                    lp2.dimensionRatio = null
                    act.binding.subtitleView.setLayoutParams(lp2)
                } else {
                    // The header keeps its current params until the posted task runs. The toolbar
                    // and root padding below are still applied right away.
                    act.binding.contentLayout.post(RunnableTask(act, 19))
                }
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            4 -> { // 联系我们 ContactUsActivity
                val act = activity as ContactUsActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            // 5: a second copy of CreatorApplyActivity's own insets lambda (initView), which sizes its toolbar itself; nothing creates this type.
            5 -> return insets
            6 -> { // 创作者中心
                val act = activity as CreatorCenterActivity
                val inset2 = insets
                // Mask 1 is read for the top and mask 2 for the bottom, so the root view gets no
                // padding and side insets are not applied in this branch.
                val bars = inset2.getInsets(1)
                if (act.binding.contentLayout.getWidth() > 0) {
                    // Width 1080 gives (1080 * 0.58524173).toInt() = 632, and with bars.top 84 the
                    // icon view becomes 716 px tall.
                    val ivH = (act.binding.contentLayout.getWidth() * 0.58524173f).toInt()
                    val lp2 = act.binding.iconView.layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = ivH + bars.top
                    lp2.dimensionRatio = null
                    act.binding.iconView.setLayoutParams(lp2)
                } else {
                    act.binding.contentLayout.post(RunnableTask(act, 21))
                }
                // secondImageView plays the toolbar role here: it gets the height plus top inset
                // sizing and the matching top padding.
                act.binding.secondImageView.layoutParams.height = height + bars.top
                act.binding.secondImageView.layoutParams = act.binding.secondImageView.layoutParams
                act.binding.secondImageView.setPadding(act.binding.secondImageView.paddingLeft, bars.top, act.binding.secondImageView.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                val lp3 = act.binding.footerLayout.layoutParams as ConstraintLayout.LayoutParams
                // bottomMargin is set to the navigation-bar inset outright and replaces any margin
                // from the layout, so a second dispatch does not add to it.
                lp3.bottomMargin = bars2.bottom
                act.binding.footerLayout.setLayoutParams(lp3)
                return insets
            }
            7 -> { // 带系统栏 padding + 底部取 max(系统栏, 输入法)
                val act = activity as CustomServiceWebActivity
                val inset2 = insets
                val bars = inset2.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                // Mask 8 is the IME (keyboard) inset.
                val bars2 = inset2.getInsets(8)
                // Bottom padding takes the larger of the system-bar and keyboard insets. With
                // bars.bottom 48 and an open keyboard inset of 900, the padding is 900, which
                // keeps content above the keyboard. When the keyboard closes its inset is 0, and
                // the padding falls back to 48.
                view.setPadding(bars.left, 0, bars.right,
                    Math.max(bars.bottom, bars2.bottom))
                return insets
            }
            8 -> { // 带工具栏、底部加系统栏 padding（DramaMoreActivity）
                val act = activity as DramaMoreActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            9 -> { // FansListActivity
                val act = activity as FansListActivity
                val bars = insets.getInsets(1)
                // binding.c is cast to ConstraintLayout at each use, so this branch needs it to be
                // one. The height follows the same example as type 3: width 1080 gives 577 plus
                // bars.top.
                if ((act.binding.c as ConstraintLayout).getWidth() > 0) {
                    val ivHeight = ((act.binding.c as ConstraintLayout).getWidth() * 0.53435117f).toInt()
                    val lp2 = act.binding.d.layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = ivHeight + bars.top
                    lp2.dimensionRatio = null
                    act.binding.d.setLayoutParams(lp2)
                } else {
                    (act.binding.c as ConstraintLayout).post(RunnableTask(act, 23))
                }
                // binding.g takes the toolbar sizing. This branch applies no bottom or side inset
                // anywhere.
                act.binding.g.layoutParams.height = height + bars.top
                act.binding.g.layoutParams = act.binding.g.layoutParams
                act.binding.g.setPadding(act.binding.g.paddingLeft, bars.top, act.binding.g.paddingRight, 0)
                return insets
            }
            10 -> { // 意见反馈 FeedbackActivity
                val act = activity as FeedbackActivity
                val inset2 = insets
                val bars = inset2.getInsets(1)
                if (act.binding.contentLayout.getWidth() > 0) {
                    // Width 1080 gives (1080 * 0.6666667).toInt() = 720, and with bars.top 84 the
                    // icon view becomes 804 px tall.
                    val ivHeight = (act.binding.contentLayout.getWidth() * 0.6666667f).toInt()
                    val lp2 = act.binding.iconView.layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = ivHeight + bars.top
                    lp2.dimensionRatio = null
                    act.binding.iconView.setLayoutParams(lp2)
                } else {
                    act.binding.contentLayout.post(RunnableTask(act, 24))
                }
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                val lpParent = act.binding.titleView.layoutParams as ConstraintLayout.LayoutParams
                // The margin is rebuilt from a dimension resource D plus the navigation-bar
                // bottom, D + bars2.bottom. Computing it from D, not from the current margin,
                // keeps repeated dispatches from stacking.
                lpParent.bottomMargin = act.getResources().getDimensionPixelSize(2131099903) + bars2.bottom
                act.binding.titleView.setLayoutParams(lpParent)
                return insets
            }
            11 -> { // 筛选页
                val act = activity as FilterActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            12 -> { // 语言设置
                val act = activity as LanguageSettingsActivity
                val bars = insets.getInsets(7)
                act.binding.containerView.layoutParams.height = height + bars.top
                act.binding.containerView.layoutParams = act.binding.containerView.layoutParams
                // Unlike the other toolbar branches, left and right padding are set to 0 rather
                // than kept.
                act.binding.containerView.setPadding(0, bars.top, 0, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            13 -> { // 我的下载
                val act = activity as MyDownloadActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            14 -> { // 我的-设置
                val act = activity as MySettingsActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            15 -> { // 播放记录
                val act = activity as PlayRecordActivity
                val bars = insets.getInsets(7)
                // binding.e takes the toolbar role; the rest matches type 1.
                act.binding.e.layoutParams.height = height + bars.top
                act.binding.e.layoutParams = act.binding.e.layoutParams
                act.binding.e.setPadding(act.binding.e.paddingLeft, bars.top, act.binding.e.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            16 -> { // 兑换中心
                val act = activity as RedeemCenterActivity
                val inset2 = insets
                val bars = inset2.getInsets(1)
                if (act.binding.contentLayout.getWidth() > 0) {
                    // Width 1080 gives (1080 * 0.73536897).toInt() = 794, and with bars.top 84 the
                    // icon view becomes 878 px tall.
                    val ivHeight = (act.binding.contentLayout.getWidth() * 0.73536897f).toInt()
                    val lp2 = act.binding.iconView.layoutParams as ConstraintLayout.LayoutParams
                    lp2.height = ivHeight + bars.top
                    lp2.dimensionRatio = null
                    act.binding.iconView.setLayoutParams(lp2)
                } else {
                    // This branch defers with ActionRunnable rather than RunnableTask. As in the
                    // other header branches, it posts only while the width is still 0.
                    act.binding.contentLayout.post(ActionRunnable(act, 0))
                }
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                // The bottom inset becomes padding on headerLayout, and all its other paddings are
                // overwritten with 0.
                act.binding.headerLayout.setPadding(0, 0, 0, bars2.bottom)
                return insets
            }
            17 -> { // 重置密码第一步 ResetPasswordActivity
                val act = activity as ResetPasswordActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            18 -> { // 重置密码第二步 ResetPasswordVerifyActivity
                val act = activity as ResetPasswordVerifyActivity
                val bars = insets.getInsets(7)
                // binding.e takes the toolbar role here, as in type 15.
                act.binding.e.layoutParams.height = height + bars.top
                act.binding.e.layoutParams = act.binding.e.layoutParams
                act.binding.e.setPadding(act.binding.e.paddingLeft, bars.top, act.binding.e.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            19 -> { // SearchActivity
                val act = activity as SearchActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            20 -> { // 评论管理
                val act = activity as SeriesCommentManageActivity
                val inset2 = insets
                val bars = inset2.getInsets(1)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                // The cast is only to MarginLayoutParams, so footerView may sit in any parent
                // whose params carry margins. The margin is replaced, not added to.
                val lp2 = act.binding.footerView.layoutParams as ViewGroup.MarginLayoutParams
                lp2.bottomMargin = bars2.bottom
                act.binding.footerView.setLayoutParams(lp2)
                return insets
            }
            21 -> { // 作品数据
                val act = activity as SeriesDataDetailActivity
                val inset2 = insets
                val bars = inset2.getInsets(1)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                // The same pattern as type 20: toolbar sizing from the status-bar inset and a
                // bottom margin equal to the navigation-bar inset, here on swipeRefresh.
                val lp2 = act.binding.swipeRefresh.layoutParams as ViewGroup.MarginLayoutParams
                lp2.bottomMargin = bars2.bottom
                act.binding.swipeRefresh.setLayoutParams(lp2)
                return insets
            }
            22 -> { // 下载剧集列表 SeriesDownloadEpisodeActivity
                val act = activity as SeriesDownloadEpisodeActivity
                val bars = insets.getInsets(7)
                act.binding.d.layoutParams.height = height + bars.top
                act.binding.d.layoutParams = act.binding.d.layoutParams
                act.binding.d.setPadding(act.binding.d.paddingLeft, bars.top, act.binding.d.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            23 -> { // 剧集管理 SeriesEpisodeManageActivity
                val act = activity as SeriesEpisodeManageActivity
                val inset2 = insets
                val bars = inset2.getInsets(1)
                act.binding.secondImageView.layoutParams.height = height + bars.top
                act.binding.secondImageView.layoutParams = act.binding.secondImageView.layoutParams
                act.binding.secondImageView.setPadding(act.binding.secondImageView.paddingLeft, bars.top, act.binding.secondImageView.paddingRight, 0)
                val bars2 = inset2.getInsets(2)
                // searchField takes the navigation-bar bottom as its margin, replacing any earlier
                // value.
                val lp2 = act.binding.searchField.layoutParams as ViewGroup.MarginLayoutParams
                lp2.bottomMargin = bars2.bottom
                act.binding.searchField.setLayoutParams(lp2)
                return insets
            }
            24 -> { // 剧集详情 SeriesNewDetailsActivity
                val act = activity as SeriesNewDetailsActivity
                val bars = insets.getInsets(7)
                // headerTop is written first because headerHeight is derived from it. Both are
                // stored on the activity, so they hold the values from the latest dispatch.
                act.headerTop = bars.top
                act.headerHeight = height + act.headerTop
                act.binding.toolbar.layoutParams.height = act.headerHeight
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                // The scrim and the header spacer get the same height as the toolbar, so all three
                // line up. With height 168 and bars.top 84, each is 252 px.
                act.binding.vToolbarScrim.layoutParams.height = act.headerHeight
                act.binding.vToolbarScrim.setLayoutParams(act.binding.vToolbarScrim.layoutParams)
                act.binding.spaceHeader.layoutParams.height = act.headerHeight
                act.binding.spaceHeader.setLayoutParams(act.binding.spaceHeader.layoutParams)
                // With no measured width, the poster views keep their params and posterHeight
                // keeps its previous value. Unlike the other header branches, nothing is posted to
                // retry.
                if (act.binding.rootLayout.getWidth() > 0) {
                    // roundToInt rounds instead of truncating. Width 1080 gives 1080 * 0.82188296
                    // = 887.63, which rounds to 888, and adding bars.top 84 gives 972.
                    act.posterHeight = bars.top + (act.binding.rootLayout.getWidth() * 0.82188296f).roundToInt()
                    val lpBg = act.binding.ivBg.layoutParams as ConstraintLayout.LayoutParams
                    lpBg.height = act.posterHeight
                    act.binding.ivBg.setLayoutParams(lpBg)
                    val lpBgBlur = act.binding.ivBgBlur.layoutParams as ConstraintLayout.LayoutParams
                    lpBgBlur.height = act.posterHeight
                    act.binding.ivBgBlur.setLayoutParams(lpBgBlur)
                }
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                val firstSwitchRoot = act.binding.firstSwitchView.getRoot() as ConstraintLayout
                // This is posted on every dispatch, after the sizes above are set, so it runs
                // later on the UI thread rather than inside this callback.
                firstSwitchRoot.post(SeriesDetailsTask(act, 1))
                return insets
            }
            25 -> { // 周更新
                val act = activity as WeekUpdateActivity
                val bars = insets.getInsets(7)
                act.binding.toolbar.layoutParams.height = height + bars.top
                act.binding.toolbar.layoutParams = act.binding.toolbar.layoutParams
                act.binding.toolbar.setPadding(act.binding.toolbar.paddingLeft, bars.top, act.binding.toolbar.paddingRight, 0)
                view.setPadding(bars.left, 0, bars.right, bars.bottom)
                return insets
            }
            else -> { // LandscapeVideoPlayerActivity
                val act = activity as LandscapeVideoPlayerActivity
                // In this branch height is a padding size, not a toolbar height: the back button
                // gets it on all four sides. The player frame takes the left, top and right insets
                // but not the bottom. The bottom bar takes the bottom inset on top of its
                // resource-based padding.
                val bars = insets.getInsets(7)
                (act.binding.flPlayer as FrameLayout).setPadding(bars.left, bars.top, bars.right, 0)
                (act.binding.ivBack as ImageView).setPadding(height, height, height, height)
                (act.binding.clBottomBar as ConstraintLayout).setPadding(
                    act.getResources().getDimensionPixelSize(2131099853) + bars.left,
                    act.getResources().getDimensionPixelSize(2131099820),
                    act.getResources().getDimensionPixelSize(2131099853) + bars.right,
                    act.getResources().getDimensionPixelSize(2131099853) + bars.bottom
                )
                // The resource paddings are read again on each dispatch, so a repeated dispatch
                // sets the same values.
                return insets
            }
        }
    }

    // 无障碍命令：将 SideSheetBehavior 切换到 [height] 指定的状态
    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // Here activity must be a SideSheetBehavior and height is the target state. Any other
        // object fails the cast with ClassCastException before the state is checked.
        val actVal = activity as SideSheetBehavior<*>
        val maybeStateVal = height
        // States 1 and 2 are rejected with IllegalArgumentException before anything is changed.
        // This method passes every other value on without further checks.
        if (maybeStateVal != 1 && maybeStateVal != 2) {
            // SideSheetBehavior.setState settles its view (deferred while the parent's layout is
            // pending) or, with no view yet, just records the state.
            IndexedTask(maybeStateVal, 2, actVal).run()
            // True is returned for each accepted state. A rejected state throws instead of
            // returning false.
            return true
        } else throw IllegalArgumentException(
            "STATE_" + (if (maybeStateVal == 1) "DRAGGING" else "SETTLING") +
                " should not be set externally."
        )
    }
}
