/*
 * Shows the points balance passed in the intent and a paged list of points transactions, filtered
 * to "INCOME" or another type. createContentView sets the lateinit binding that initView then uses
 * to wire insets, the toolbar, the list and its footer, load-more, pull-to-refresh and the two
 * type tabs. initData registers the pointsFlow observer and then requests the first page. Every
 * request goes through loadRecords, which builds a string map from pageNum, pageSize and
 * transactionType. The first load and each tab change call it with a refresh, which resets paging
 * to page 1 first.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.PointsFlowAdapter
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ChangedCallback
import app.ui.callback.PointsFlowCallback
import app.ui.callback.PointsFlowClickListener
import app.ui.callback.ScreenFactory2
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.bumptech.glide.k_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.callbacks.ActionCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.request.AdapterViewModel
import app.request.mapPostLambda
import app.request.SignInResultHandler
import app.request.ToastMessageHandler

class PointsFlowDetailActivity : BaseActivity() {

    lateinit var binding: k_2
    val adapter: PointsFlowAdapter by lazy(ScreenFactory2.SCREEN_4)
    val viewModel: AdapterViewModel by lazy { AdapterViewModel() }

    var pageNum = 1
    /**
     * Never changes, so successive requests differ only in pageNum and transactionType.
     */
    val pageSize = 20
    /**
     * Starts as "INCOME", which matches the styling applied by updateTabStyles in initView;
     * updateTabStyles and the adapter's isIncome flag treat any other value as the non-income
     * side.
     */
    var transactionType = "INCOME"

    override fun createContentView(): View {
        applySystemBarStyle()
        // Binds the layout's views, failing on the first one that is missing
        val view = layoutInflater.inflate(2131492942, null, false)
        val root = view as ConstraintLayout
        // Each lookup first moves missingId to the ID about to be checked, so on failure the
        // exception names that view. Several views are checked only for presence and are not kept
        // in the binding; root is passed into it twice.
        var missingId = 2131296735
        if ((e_2.v(view, 2131296735) as ImageView?) != null) {
            missingId = 2131296777
            if ((e_2.v(view, 2131296777) as ImageView?) != null) {
                missingId = 2131296862
                val imageView = e_2.v(view, 2131296862) as ImageView?
                if (imageView != null) {
                    missingId = 2131297082
                    if ((e_2.v(view, 2131297082) as ConstraintLayout?) != null) {
                        missingId = 2131297159
                        val recyclerView = e_2.v(view, 2131297159) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = 2131297410
                            val swipeRefreshLayout = e_2.v(view, 2131297410) as SwipeRefreshLayout?
                            if (swipeRefreshLayout != null) {
                                missingId = 2131297418
                                val tvTabOther = e_2.v(view, 2131297418) as TextView?
                                if (tvTabOther != null) {
                                    missingId = 2131297419
                                    if ((e_2.v(view, 2131297419) as FrameLayout?) != null) {
                                        missingId = 2131297425
                                        val tvTabIncome = e_2.v(view, 2131297425) as TextView?
                                        if (tvTabIncome != null) {
                                            missingId = 2131297426
                                            if ((e_2.v(view, 2131297426) as FrameLayout?) != null) {
                                                missingId = 2131297445
                                                val tabLayout = e_2.v(view, 2131297445) as LinearLayout?
                                                if (tabLayout != null) {
                                                    missingId = 2131297497
                                                    val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                                    if (toolbar != null) {
                                                        missingId = 2131297539
                                                        val tvPoints = e_2.v(view, 2131297539) as TextView?
                                                        if (tvPoints != null) {
                                                            missingId = 2131297541
                                                            if ((e_2.v(view, 2131297541) as TextView?) != null) {
                                                                binding = k_2(
                                                                    root, root, imageView, recyclerView,
                                                                    swipeRefreshLayout, tvTabOther, tvTabIncome,
                                                                    tabLayout, toolbar, tvPoints, 2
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
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val autoTypedValue = TypedValue()
        // Uses the theme's actionBarSize when it resolves; for example, 56dp at a density of 3
        // gives 168px. If the theme lacks the attribute, it falls back to appbar_height.
        val topOffsetPx = if (theme.resolveAttribute(android.R.attr.actionBarSize, autoTypedValue, true)) {
            TypedValue.complexToDimensionPixelSize(autoTypedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.appbar_height)
        }
        val root = binding.c as ConstraintLayout
        // The root's current padding and the top offset are captured before any inset arrives;
        // requestApplyInsets right after triggers a first pass instead of waiting for an inset
        // change.
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ActivityInsetsListener(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, this, topOffsetPx, 8)
        )
        ViewCompat.requestApplyInsets(binding.c as ConstraintLayout)

        // 强制应用状态栏图标颜色
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        (binding.j as Toolbar).navigationIcon = ContextCompat.getDrawable(this, if (isNight) R.drawable.custom_back_night else R.drawable.custom_back)
        // Light status bar icons are turned off in night mode and on otherwise, so the icons
        // contrast with the bar.
        setLightStatusBars(isNight.not())
        (binding.j as Toolbar).setNavigationOnClickListener { finish() }

        // A missing "extra_points_balance" extra shows 0; the number is displayed as received and
        // nothing in this activity refreshes it.
        val points = intent.getLongExtra("extra_points_balance", ZERO_VALUE.toLong())
        (binding.k as TextView).text = points.toString()

        val recyclerView = binding.e as RecyclerView
        c_2.u(recyclerView, LinearLayoutManager(recyclerView.context, 1, false), adapter)

        // The RecyclerView serves only as parent for layout params; with attachToRoot false, the
        // adapter places the footer.
        val footer = LayoutInflater.from(this).inflate(R.layout.layout_footer_tip, binding.e as RecyclerView, false)
        footer.findViewById<View>(R.id.v_empty_line).setOnClickListener(PointsFlowClickListener(this, 1))
        adapter.addFooterView(footer)

        // Load-more and pull-to-refresh each get their own PointsFlowCallback instance bound to
        // this activity.
        adapter.loadMoreModule().setOnLoadMoreListener(PointsFlowCallback(this))

        (binding.f as SwipeRefreshLayout).setColorSchemeResources(R.color.theme)
        (binding.f as SwipeRefreshLayout).setOnRefreshListener(PointsFlowCallback(this))

        (binding.h as TextView).setOnClickListener {
            filterByType("INCOME")
        }
        (binding.g as TextView).setOnClickListener(PointsFlowClickListener(this, 3))

        // No tab has been clicked yet, so this applies the styling for the starting "INCOME" type.
        updateTabStyles()
    }

    override fun initData() {
        // The observer is attached before loadRecords(true) asks for page one.
        viewModel.pointsFlow.e(this, ChangedCallback(ActionCallback(this, 20), 0.toByte()))
        loadRecords(true)
    }

    fun filterByType(type: String) {
        // Tapping the tab that is already active returns at once, so page 1 is not reloaded for
        // the same type.
        if (transactionType == type) return
        transactionType = type
        // The adapter's flag is set before the reload starts, together with the tab styling.
        adapter.isIncome = (transactionType == "INCOME")
        updateTabStyles()
        loadRecords(true)
    }

    /**
     * Gives the active tab the primary color and a medium font and dims the other; the tab
     * container's background switches between two drawables chosen by the same isIncome test.
     */
    fun updateTabStyles() {
        val isIncome = (transactionType == "INCOME")
        (binding.h as TextView).setTextColor(getColor(if (isIncome) R.color.text_primary else R.color.text_secondary))
        (binding.g as TextView).setTextColor(getColor(if (isIncome) R.color.text_secondary else R.color.text_primary))
        (binding.h as TextView).typeface = if (isIncome) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
        (binding.g as TextView).typeface = if (isIncome) Typeface.DEFAULT else Typeface.create("sans-serif-medium", Typeface.NORMAL)
        (binding.i as LinearLayout).setBackgroundResource(if (isIncome) 2131689478 else 2131689479)
    }

    /**
     * With the default false, the current pageNum is requested unchanged. With true, pageNum
     * returns to 1 and load-more is turned back on, so a list that had hit its last page can page
     * again. Example: pageNum 4 with "INCOME" sends pageNum "4", pageSize "20" and transactionType
     * "INCOME".
     */
    fun loadRecords(isRefresh: Boolean = false) {
        if (isRefresh) {
            pageNum = 1
            adapter.loadMoreModule().isEnableLoadMore = true
        }
        val params = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "transactionType" to transactionType
        )
        // The map is built before this call and holds only strings, so changing pageNum afterwards
        // does not alter a request that is already made.
        c_2.H(viewModel, { mapPostLambda(params) }, SignInResultHandler(viewModel, 2), ToastMessageHandler.callback19)
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
