/*
 * Manages the episodes of one series with a pull-to-refresh list and three filter tabs.
 * createContentView inflates a CoordinatorLayout, checks that every required child exists and
 * keeps most of them in a DetailBinding. initView fits the root to window insets, reads and trims
 * the series id, sets up the list and its select-all header, and wires refresh and tab clicks.
 * initData observes likeLiveData and loads episodes when the id is not blank. Each tab click sets
 * filterMode first, then updateFilterTabs restyles the tabs and applyFilter hands the adapter the
 * matching part of episodes, so both of those calls read the new mode.
 */
package com.talvatro.tianju.ui.activity

import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat as ViewInsetsHelper

import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesEpisodeList

import app.databinding.DetailBinding

import app.insets.WindowInsetsListener

import app.callbacks.ActionCallback

import app.ui.callback.ActionRunnable
import app.ui.callback.ChangedCallback
import app.ui.callback.ListItemClickAction
import app.ui.callback.ScreenFactory2
import app.ui.callback.SeriesEpisodeManageClickListener

import app.util.CursorUtil

import androidx.recyclerview.widget.LinearLayoutManager

class SeriesEpisodeManageActivity : BaseActivity() {

    val viewModel by lazy(ScreenFactory2.createEpisodeManageViewModel)
    val adapter by lazy(ScreenFactory2.createEpisodeAdapter2)
    var seriesId: String = ""
    /**
     * Source list for applyFilter. Filtering reads it and builds new lists without changing it, so
     * switching tabs back to 0 always shows the full held list.
     */
    var episodes: List<SeriesEpisodeList> = emptyList()
    /**
     * 0 shows all episodes, 1 only those with isAllowPlay true, 2 only those with it false. The
     * same value is the index of the highlighted tab and the visible indicator in
     * updateFilterTabs.
     */
    var filterMode = 0
    lateinit var binding: DetailBinding
    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492950, null, false)
        // Required children are looked up in turn; the first missing id is reported.
        var missingId = 2131296347
        val appBarLayout = e_2.v(view, 2131296347) as AppBarLayout?
        if (appBarLayout != null) {
            missingId = 2131296432
            // This child, and the later ConstraintLayout and LinearLayout checks, must exist for
            // inflation to succeed, but their views are not kept in the binding.
            if ((e_2.v(view, 2131296432) as ConstraintLayout?) != null) {
                val root = view as CoordinatorLayout
                missingId = 2131296758
                val image1 = e_2.v(view, 2131296758) as ImageView?
                if (image1 != null) {
                    missingId = 2131296851
                    val image2 = e_2.v(view, 2131296851) as ImageView?
                    if (image2 != null) {
                        missingId = 2131296852
                        val image3 = e_2.v(view, 2131296852) as ImageView?
                        if (image3 != null) {
                            missingId = 2131296853
                            val image4 = e_2.v(view, 2131296853) as ImageView?
                            if (image4 != null) {
                                missingId = 2131297159
                                val recyclerView = e_2.v(view, 2131297159) as RecyclerView?
                                if (recyclerView != null) {
                                    missingId = 2131297281
                                    if ((e_2.v(view, 2131297281) as ConstraintLayout?) != null) {
                                        missingId = 2131297410
                                        val swipeRefreshLayout = e_2.v(view, 2131297410) as SwipeRefreshLayout?
                                        if (swipeRefreshLayout != null) {
                                            missingId = 2131297414
                                            val text1 = e_2.v(view, 2131297414) as TextView?
                                            if (text1 != null) {
                                                missingId = 2131297424
                                                if ((e_2.v(view, 2131297424) as ConstraintLayout?) != null) {
                                                    missingId = 2131297430
                                                    val text2 = e_2.v(view, 2131297430) as TextView?
                                                    if (text2 != null) {
                                                        missingId = 2131297434
                                                        val text3 = e_2.v(view, 2131297434) as TextView?
                                                        if (text3 != null) {
                                                            missingId = 2131297445
                                                            if ((e_2.v(view, 2131297445) as LinearLayout?) != null) {
                                                                missingId = 2131297497
                                                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                                                if (toolbar != null) {
                                                                    missingId = 2131297648
                                                                    val text4 = e_2.v(view, 2131297648) as TextView?
                                                                    if (text4 != null) {
                                                                        missingId = 2131297671
                                                                        val text5 = e_2.v(view, 2131297671) as TextView?
                                                                        if (text5 != null) {
                                                                            missingId = 2131297778
                                                                            val text6 = e_2.v(view, 2131297778) as TextView?
                                                                            if (text6 != null) {
                                                                                missingId = 2131297802
                                                                                val text7 = e_2.v(view, 2131297802) as TextView?
                                                                                if (text7 != null) {
                                                                                    // The CoordinatorLayout root is passed as both the
                                                                                    // first and the third argument. binding.footerLayout
                                                                                    // is later cast back to CoordinatorLayout for the
                                                                                    // insets setup.
                                                                                    binding = DetailBinding(
                                                                                        root, appBarLayout, root,
                                                                                        image1, image2, image3, image4,
                                                                                        recyclerView, swipeRefreshLayout,
                                                                                        text1, text2, text3, toolbar,
                                                                                        text4, text5, text6, text7
                                                                                    )
                                                                                    return root
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Reached only when a lookup returned null. missingId holds the id tried last, and
        // getResourceName turns it into a readable name for the message.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // Uses the theme's actionBarSize when the attribute resolves. For example, if it resolved
        // to 56dp on a screen with density 3.0, complexToDimensionPixelSize would give 168 px. If
        // it does not resolve, the height comes from a fixed dimension resource.
        val toolbarHeightPx = run {
            val tv = TypedValue()
            if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(2131099974)
            }
        }
        // The height and the activity go to a WindowInsetsListener installed on the root layout.
        ViewCompatHelper.setOnApplyWindowInsetsListener(
            binding.footerLayout as CoordinatorLayout,
            WindowInsetsListener(toolbarHeightPx, 23, this)
        )
        // Requests an insets dispatch right away, so the listener runs even if insets arrived
        // before it was set.
        ViewInsetsHelper.requestApplyInsets(binding.footerLayout as CoordinatorLayout)
        val uiMode = resources.configuration.uiMode
        val isDark = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDark)
        (binding.secondImageView as Toolbar).setNavigationOnClickListener { finish() }
        // Trimmed so a whitespace-only extra counts as blank. A blank id makes initData skip the
        // first load and makes the refresh handler stop at once.
        seriesId = intent.getStringExtra("series_id").orEmpty().trim()

        val recyclerView = binding.summaryView as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)

        // Uses the same header layout id as the download screen. The select-all row inside the
        // header gets its SeriesEpisodeManageClickListener before the header is handed to the
        // adapter.
        adapter.addHeaderView(
            LayoutInflater.from(this).inflate(
                2131492991,
                binding.summaryView as RecyclerView,
                false
            ).apply {
                findViewById<View>(R.id.rl_select_all_series_downloaded)
                    .setOnClickListener(SeriesEpisodeManageClickListener(this@SeriesEpisodeManageActivity, 1))
            })

        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 17))

        (binding.searchField as SwipeRefreshLayout).setColorSchemeResources(2131035461)
        (binding.searchField as SwipeRefreshLayout).setOnRefreshListener {
            // With a blank seriesId no load starts, so isRefreshing is reset here to stop the
            // spinner. Otherwise this handler leaves the spinner running.
            if (seriesId.isNotBlank()) viewModel.loadEpisodes(seriesId)
            else (binding.searchField as SwipeRefreshLayout).isRefreshing = false
        }


        // The tabs map to filterMode 0, 1 and 2, in the same order as the tab list in
        // updateFilterTabs. Restyling comes before refiltering in each handler.
        binding.titleView.setOnClickListener {
            filterMode = 0
            updateFilterTabs()
            applyFilter()
        }
        binding.firstTextView.setOnClickListener {
            filterMode = 1
            updateFilterTabs()
            applyFilter()
        }
        binding.subtitleView.setOnClickListener {
            filterMode = 2
            updateFilterTabs()
            applyFilter()
        }
        // Styles the tabs for the current filterMode, which is 0 on first start, before any
        // episodes are shown.
        updateFilterTabs()

        (binding.footerLayout as CoordinatorLayout).post(ActionRunnable(this, 3))
    }

    override fun initData() {

        viewModel.likeLiveData.e(this,
            ChangedCallback(
                ActionCallback(
                    this,
                    23
                ), 0
            )
        )

        // Skips the first load when the trimmed id is blank.
        if (seriesId.isNotBlank()) {
            viewModel.loadEpisodes(seriesId)
        }
    }

    /**
     * For example, with three episodes whose isAllowPlay is true, false, true, mode 1 shows the
     * first and third and mode 2 shows only the second. Any other mode, 0 included, shows all
     * three. An empty episodes list gives the adapter an empty list in every mode.
     */
    fun applyFilter() {
        val filtered = when (filterMode) {
            1 -> episodes.filter { it.isAllowPlay }
            2 -> episodes.filterNot { it.isAllowPlay }
            else -> episodes
        }
        adapter.setList(filtered)
    }

    fun updateFilterTabs() {
        val tabs: List<TextView> = listOf(binding.titleView, binding.firstTextView, binding.subtitleView)
        // Index i is tab i. The selected tab gets the first color and a medium sans-serif face,
        // and the others get the second color and the default face.
        tabs.forEachIndexed { index, tv ->
            val selected = (index == filterMode)
            tv.setTextColor(getColor(if (selected) 2131035620 else 2131035621))
            tv.typeface = if (selected) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
        }
        val indicators: List<ImageView> = listOf(
            binding.badgeView,
            binding.firstImageView as ImageView,
            binding.editField as ImageView
        )
        // Unselected indicators are INVISIBLE rather than GONE, so they keep their layout space as
        // the selection moves. A filterMode outside 0..2 leaves every tab unselected and every
        // indicator hidden.
        indicators.forEachIndexed { index, iv ->
            iv.visibility = if (index == filterMode) android.view.View.VISIBLE else android.view.View.INVISIBLE
        }
    }
}
