/*
 * Shows a ranking screen of series. createContentView inflates the layout, checks that each
 * required child is present and builds the binding, which is lateinit, so initView and bindSeries
 * need it to have run first. initView sizes the insets handling from the action bar height, sets
 * the click listeners, attaches the adapter through a three-column grid, and starts a view model
 * request keyed by the intent's "type". initData observes ratingLiveData through a callback built
 * with this activity as host. bindSeries records the chosen series and loads its cover.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.SeriesRankinTabAdapter
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ElementFactory
import app.ui.callback.HomePhbClickListener
import app.ui.callback.ListItemClickAction
import app.ui.callback.RankPagerSetupLambda as PhbDataCallback
import app.ui.callback.RankingHost as PhbHost
import androidx.core.view.ViewCompat
import app.util.ViewCompatHelper
import app.util.CursorUtil as ConfigHolder
import app.factory.LiveDataObserver
import app.request.CheckCodeCall
import app.request.DramaViewModel
import app.request.ToastMessageHandler
import app.request.ViewModelObserver
import app.util4.ImageLoader

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesListBean

class HomePhbActivity : BaseActivity(), PhbHost {
    lateinit var homeEpisodePhbLayoutBinding: p_2
    /**
     * Built on first access from ElementFactory.pagerItem(); the cast throws ClassCastException if
     * that object is not a DramaViewModel.
     */
    val viewModel: DramaViewModel by lazy { ElementFactory.pagerItem() as DramaViewModel }

    val adapter: SeriesRankinTabAdapter by lazy { ElementFactory.popupItem() as SeriesRankinTabAdapter }
    var type = "manju"
    var searchText = ""
    val tabCache = mutableMapOf<Any, Any>()
    /**
     * Null until bindSeries runs; initView reads it to decide whether binding.d starts out
     * clickable.
     */
    var seriesId: String? = null

    companion object {
        const val defaultPosition = 0

        /**
         * Removes at most one trailing slash: "a/" gives "a", "a//" gives "a/", "/" gives "".
         */
        @JvmStatic
        fun removeTrailingSlash(s: String): String = if (s.endsWith("/")) s.dropLast(1) else s
    }

    override fun initData() {
        // The observer is tied to this activity as lifecycle owner, and the callback gets the
        // activity as its host.
        viewModel.ratingLiveData.e(this, LiveDataObserver(PhbDataCallback(this)))
    }

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131493005, null, false)
        val root = view as ConstraintLayout
        // 逐个查找必需的子 View，缺失时抛出带资源名的异常
        var missingId = 2131296512
        // missingId is set before each check, so when a result is null the exception names the
        // first id that failed; only the results kept in locals go into the binding, the rest are
        // only checked for presence.
        if (e_2.v(view, 2131296512) as View? != null) {
            missingId = 2131296642
            if (e_2.v(view, 2131296642) as FrameLayout? != null) {
                missingId = 2131296738
                val ivBg = e_2.v(view, 2131296738) as ImageView?
                if (ivBg != null) {
                    missingId = 2131296857
                    if (e_2.v(view, 2131296857) as ImageView? != null) {
                        missingId = 2131296858
                        if (e_2.v(view, 2131296858) as ImageView? != null) {
                            missingId = 2131297263
                            val rvTab = e_2.v(view, 2131297263) as RecyclerView?
                            if (rvTab != null) {
                                missingId = 2131297497
                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                if (toolbar != null) {
                                    missingId = 2131297802
                                    if (e_2.v(view, 2131297802) as TextView? != null) {
                                        missingId = 2131297894
                                        val viewPager = e_2.v(view, 2131297894) as ViewPager2?
                                        if (viewPager != null) {
                                            val inflate = p_2(root, root, ivBg, rvTab, toolbar, viewPager, 5)
                                            homeEpisodePhbLayoutBinding = inflate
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
        // getResourceName throws Resources.NotFoundException if the id has no resource, which
        // would replace the NullPointerException below.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        // 获取 actionBar 高度
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize converted to pixels, or the fixed dimension resource when
        // the theme does not define it.
        val actionBarSize = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            )
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        // The root's padding is read once, before the listener is installed, and handed to it with
        // actionBarSize.
        val systeInitialLeft: Int = (homeEpisodePhbLayoutBinding.c as ConstraintLayout).paddingLeft
        val systeInitialTop: Int = (homeEpisodePhbLayoutBinding.c as ConstraintLayout).paddingTop
        val systeInitialRight: Int = (homeEpisodePhbLayoutBinding.c as ConstraintLayout).paddingRight
        val systeInitialBottom: Int = (homeEpisodePhbLayoutBinding.c as ConstraintLayout).paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            homeEpisodePhbLayoutBinding.c as ConstraintLayout,
            ActivityInsetsListener(
                systeInitialLeft,
                systeInitialTop,
                systeInitialRight,
                systeInitialBottom,
                this,
                actionBarSize,
                5
            )
        )
        // Asks for a fresh inset pass so the new listener runs even if insets were already
        // dispatched to this view.
        ViewCompatHelper.requestApplyInsets(homeEpisodePhbLayoutBinding.c as ConstraintLayout)
        setLightStatusBars(false)
        (homeEpisodePhbLayoutBinding.f as Toolbar).setNavigationOnClickListener(HomePhbClickListener(this, 0))
        (homeEpisodePhbLayoutBinding.d as ImageView).setOnClickListener(HomePhbClickListener(this, 1))
        // Clickable only once a series id is known; bindSeries turns it on later.
        homeEpisodePhbLayoutBinding.d.isClickable = seriesId != null

        c_2.u(
            homeEpisodePhbLayoutBinding.e as RecyclerView,
            GridLayoutManager(this, 3),
            adapter
        )
        // A missing extra becomes "manju", but an empty or blank extra is kept here; the request
        // lambda then swaps a blank type for "manju", so "" and "  " both request "manju".
        type = intent.getStringExtra("type") ?: "manju"
        c_2.H(
            viewModel,
            { CheckCodeCall(type.takeIf { it.isNotBlank() } ?: "manju")() },
            ViewModelObserver(viewModel, 17),
            ToastMessageHandler(0)
        )

        // Item clicks go through ListItemClickAction with this activity.
        ConfigHolder.setOnItemClickListener(adapter, ListItemClickAction(this, 8))
    }

    fun bindSeries(bean: SeriesListBean) {
        // The id is stored before the image is made clickable.
        seriesId = bean.seriesId
        (homeEpisodePhbLayoutBinding.d as ImageView).isClickable = true
        // The cover goes into the same image view, using the bean's id, cover url and type.
        ImageLoader.loadVideoCover(
            this,
            homeEpisodePhbLayoutBinding.d as ImageView,
            bean.seriesId,
            bean.coverUrl,
            bean.type,
            0,
            2131165473
        )
    }
}
