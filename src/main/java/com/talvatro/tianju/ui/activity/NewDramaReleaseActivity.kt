/*
 * Shows a drama list for one column, using the title, subtitle, column id and URL path passed in
 * the launching intent. createContentView assigns the binding, so it must run before initView,
 * which reads that binding throughout. initView sizes the toolbar inset handling, fills the title
 * texts, and uses columnId to choose one of two adapters, the header artwork and the text colors.
 * It attaches a shared header layout to the chosen adapter, then calls requestDrama so the request
 * starts only after the list is wired. initData subscribes to the view model's commentLiveData.
 */
package com.talvatro.tianju.ui.activity

import app.callbacks.ActionCallback
import androidx.core.view.ViewCompat as InsetsListenerSupport
import androidx.core.view.ViewCompat as InsetsRequestSupport
import app.databinding.NewDramaReleaseBinding
import app.request.DramaViewModel
import app.ui.callback.ActivityClickListener
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ChangedCallback
import app.ui.callback.DramaItemClickHandler
import app.ui.callback.ElementFactory
import app.ui.callback.ScreenFactory2
import app.adapter.RankedSeriesAdapter
import app.adapter.SeriesRankBadgeAdapter
import extensions.setOnItemClick
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import androidx.recyclerview.widget.LinearLayoutManager

class NewDramaReleaseActivity : BaseActivity() {

    /**
     * Assigned only in createContentView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: NewDramaReleaseBinding

    /**
     * This and the two adapters below are built on first access and then reused by the same
     * activity instance.
     */
    val viewModel: DramaViewModel by lazy(ScreenFactory2.SETTINGS_SCREEN)
    val dramaAdapter: RankedSeriesAdapter by lazy(ElementFactory.summaryItem)
    val sectionAdapter: SeriesRankBadgeAdapter by lazy(ScreenFactory2.ROOT_SCREEN)

    /**
     * Empty until initView reads the intent; an empty or unknown value falls through to the else
     * branch there.
     */
    var columnId: String = ""

    companion object {
        const val DEFAULT_INDEX = 0
    }

    fun requestDrama() {
        val url = intent.getStringExtra("url") ?: ""
        val keyword = url.trim()
        // A missing or whitespace-only url extra means no request is sent at all.
        if (keyword.isBlank()) return
        // removeSuffix strips only one slash, so "a/b/" becomes "a/b" but "a//" becomes "a/".
        val requestUrl = (if (keyword.endsWith("/")) keyword.removeSuffix("/") else keyword)

        viewModel.requestUrl("https://api.drama-service.example/${requestUrl}")
    }

    override fun initData() {
        // With the activity as lifecycle owner, LiveData delivers updates only while it is at
        // least started and drops the observer when it is destroyed.
        viewModel.commentLiveData.observe(this, ChangedCallback(ActionCallback(this, 19)))
    }


    override fun createContentView(): View {
        // Called before inflation, so the bar style is set before the content view exists.
        applySystemBarStyle()
        binding = NewDramaReleaseBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initView() {
        // Toolbar height from the theme, falling back to the app's dimension
        val value = TypedValue()
        // resolveRefs is true, so theme references are followed, and the complex value is
        // converted to pixels for this display's density.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true))
            TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
        else
            resources.getDimensionPixelSize(R.dimen.action_bar_size)

        // The padding passed here is read before any insets are applied, so the listener receives
        // the layout's own padding values.
        InsetsListenerSupport.setOnApplyWindowInsetsListener(binding.contentLayout,
            ActivityInsetsListener(
                binding.contentLayout.paddingLeft,
                binding.contentLayout.paddingTop,
                binding.contentLayout.paddingRight,
                binding.contentLayout.paddingBottom,
                this, actionBarHeight, 7))
        // Asks for a fresh insets dispatch, so the new listener runs even if the window has
        // already dispatched insets.
        InsetsRequestSupport.requestApplyInsets(binding.contentLayout)

        setLightStatusBars(false)
        binding.toolbar.setNavigationOnClickListener(ActivityClickListener(this,0))
        val title = intent.getStringExtra("title") ?: ""
        val subtitle = intent.getStringExtra("subtitle") ?: ""
        columnId = intent.getStringExtra("columnId") ?: ""

        binding.tvTitle.text = title
        // GONE rather than INVISIBLE, so a blank subtitle takes up no space.
        if (subtitle.isBlank()) {
            binding.tvSubtitle.visibility = View.GONE
        } else {
            binding.tvSubtitle.visibility = View.VISIBLE
            binding.tvSubtitle.text = subtitle
        }

        // Each column gets its own adapter, header artwork and text colors
        when (columnId) {
            "2048689815129473026" -> {
                // Orientation 1 is vertical and the list is not reversed; every branch uses the
                // same layout manager settings.
                c_2.u(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context, 1, false), dramaAdapter)
                // Inflating against the RecyclerView with attachToRoot false gives the header that
                // parent's layout params without adding it to the parent directly.
                val headerLayoutView =LayoutInflater.from(this).inflate(R.layout.item_drama_header_layout, binding.recyclerView,false)
                headerLayoutView.findViewById<View>(R.id.menu_layout).setOnClickListener(ActivityClickListener(this,2))
                dramaAdapter.addHeaderView(headerLayoutView)
                binding.headerLayout.setImageResource(R.drawable.column_two_header)
                binding.iconView.setImageResource(R.drawable.column_two_icon)
                binding.secondView.setImageResource(R.drawable.column_two_title)
                binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.column_two_title))
                binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, R.color.column_two_subtitle))
            }
            "2048689870825635841" -> {
                c_2.u(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context, 1, false), dramaAdapter)
                val headerLayoutView =LayoutInflater.from(this).inflate(R.layout.item_drama_header_layout, binding.recyclerView,false)
                headerLayoutView.findViewById<View>(R.id.menu_layout).setOnClickListener(ActivityClickListener(this,3))
                dramaAdapter.addHeaderView(headerLayoutView)

                binding.headerLayout.setImageResource(R.drawable.sticky_header_three)
                binding.iconView.setImageResource(R.drawable.icon_drama)
                binding.secondView.setImageResource(R.drawable.sticky_title)
                binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.tv_pink_light))
                binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, R.color.tv_pink_dark))
            }
            "2048690223562387457" -> {
                // Only this branch attaches sectionAdapter, so the header goes on that adapter
                // rather than on dramaAdapter.
                c_2.u(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context, 1, false), sectionAdapter)
                val headerLayoutView =LayoutInflater.from(this).inflate(R.layout.item_drama_header_layout, binding.recyclerView,false)
                headerLayoutView.findViewById<View>(R.id.menu_layout).setOnClickListener(ActivityClickListener(this,4))
                sectionAdapter.addHeaderView(headerLayoutView)

                binding.headerLayout.setImageResource(R.drawable.five_sticky_header)
                binding.iconView.setImageResource(R.drawable.three_video)
                binding.secondView.setImageResource(R.drawable.page_sticky_title)
                binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.tv_cyan_light))
                binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, R.color.tv_cyan_dark))
            }
            "2048686521376165890" -> {
                c_2.u(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context, 1, false), dramaAdapter)
                val headerLayoutView =LayoutInflater.from(this).inflate(R.layout.item_drama_header_layout, binding.recyclerView,false)
                headerLayoutView.findViewById<View>(R.id.menu_layout).setOnClickListener(ActivityClickListener(this,1))
                dramaAdapter.addHeaderView(headerLayoutView)

                binding.headerLayout.setImageResource(R.drawable.poster_header)
                binding.iconView.setImageResource(R.drawable.icon_tv)
                binding.secondView.setImageResource(R.drawable.live_icon)
                binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.tv_orange_bright))
                binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, R.color.tv_orange_dark))
            }
            else -> {
                c_2.u(binding.recyclerView, LinearLayoutManager(binding.recyclerView.context, 1, false), dramaAdapter)
                val headerLayoutView =LayoutInflater.from(this).inflate(R.layout.item_drama_header_layout, binding.recyclerView,false)
                headerLayoutView.findViewById<View>(R.id.menu_layout).setOnClickListener(ActivityClickListener(this,5))
                dramaAdapter.addHeaderView(headerLayoutView)

                binding.headerLayout.setImageResource(R.drawable.poster_header)
                binding.iconView.setImageResource(R.drawable.icon_tv)
                binding.secondView.setImageResource(R.drawable.live_icon)
                binding.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.tv_orange_bright))
                binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, R.color.tv_orange_dark))
            }
        }

        // Both adapters get item click handlers, even though only the one attached above is
        // displayed.
        dramaAdapter.setOnItemClick(DramaItemClickHandler(this,0))
        sectionAdapter.setOnItemClick(DramaItemClickHandler(this,1))
        // Called last, so any data that arrives already finds the adapter and header in place.
        requestDrama()
    }




}
