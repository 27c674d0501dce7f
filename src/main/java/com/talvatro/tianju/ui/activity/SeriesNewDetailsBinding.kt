package com.talvatro.tianju.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.SeriesRewardView

/**
 * View binding of [SeriesNewDetailsActivity] (R.layout.activity_series_new_details), under the names
 * that the screen and its callbacks use.
 */
class SeriesNewDetailsBinding(private val rootView: ConstraintLayout) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    val rootLayout: ConstraintLayout get() = rootView
    val contentLayout: ConstraintLayout = rootView.findViewById(R.id.contentLayout)
    val containerView: View = rootView.findViewById(R.id.containerView)
    val listView: NestedScrollView = rootView.findViewById(R.id.listView)
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val toolbarBackground: View = rootView.findViewById(R.id.toolbarBackground)
    val vToolbarScrim: View = rootView.findViewById(R.id.vToolbarScrim)
    val spaceHeader: View = rootView.findViewById(R.id.spaceHeader)
    val ivBg: ImageView = rootView.findViewById(R.id.ivBg)
    val ivBgBlur: ImageView = rootView.findViewById(R.id.ivBgBlur)
    val ivImage: ImageView = rootView.findViewById(R.id.ivImage)

    /** The title. */
    val footerView: TextView = rootView.findViewById(R.id.footerView)
    /** The heat value. */
    val actionView: TextView = rootView.findViewById(R.id.actionView)
    /** The collect count. */
    val countView: TextView = rootView.findViewById(R.id.countView)
    /** The follow button. */
    val noteView: TextView = rootView.findViewById(R.id.noteView)
    /** The episode progress; opens the episode sheet. */
    val dateView: TextView = rootView.findViewById(R.id.dateView)
    /** The description. */
    val priceView: TextView = rootView.findViewById(R.id.priceView)
    val tvDescription: TextView get() = priceView
    val clDescription: View = rootView.findViewById(R.id.clDescription)
    val tvExpand: TextView = rootView.findViewById(R.id.tvExpand)
    val tvAllComments: TextView = rootView.findViewById(R.id.tvAllComments)
    val seriesReward: SeriesRewardView = rootView.findViewById(R.id.seriesReward)

    /** The creator row; [badgeView] opens the creator's page. */
    val tvAuthorTitle: TextView = rootView.findViewById(R.id.tvAuthorTitle)
    val tvAuthorBg: TextView = rootView.findViewById(R.id.tvAuthorBg)
    val tvAuthor: TextView = rootView.findViewById(R.id.tvAuthor)
    val tvFansNum: TextView = rootView.findViewById(R.id.tvFansNum)
    val tvFans: TextView = rootView.findViewById(R.id.tvFans)
    val tvZuopin: TextView = rootView.findViewById(R.id.tvZuopin)
    val ivAuthorAvatar: ImageView = rootView.findViewById(R.id.ivAuthorAvatar)
    val badgeView: TextView = rootView.findViewById(R.id.badgeView)

    val rvSeries: RecyclerView = rootView.findViewById(R.id.rvSeries)
    val rvTag: RecyclerView = rootView.findViewById(R.id.rvTag)
    val rvComment: RecyclerView = rootView.findViewById(R.id.rvComment)
    val rvLike: RecyclerView = rootView.findViewById(R.id.rvLike)

    /** The tab switch in the list, and its sticky copy under the toolbar ([tabSwitch]). */
    val firstSwitchView = TabSwitch(rootView.findViewById(R.id.firstSwitchView))
    val secondSwitchView = TabSwitch(rootView.findViewById(R.id.secondSwitchView))
    val tabSwitch: TabSwitch get() = secondSwitchView
    val flTabSticky: FrameLayout = rootView.findViewById(R.id.flTabSticky)

    /** The detail / comments tab switch (R.layout.include_series_tab_switch). */
    class TabSwitch(val container: ConstraintLayout) : ViewBinding {
        override fun getRoot(): ConstraintLayout = container
        val tvTabDetail: TextView = container.findViewById(R.id.tvTabDetail)
        val tabLayout: View = container.findViewById(R.id.tabLayout)
        val tvTabReview: TextView = container.findViewById(R.id.tvTabReview)
        val tvCount: TextView = container.findViewById(R.id.tvCount)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SeriesNewDetailsBinding =
            SeriesNewDetailsBinding(inflater.inflate(R.layout.activity_series_new_details, null, false) as ConstraintLayout)
    }
}
