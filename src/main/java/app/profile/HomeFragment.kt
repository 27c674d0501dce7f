/*
 * Hosts three top tabs above a ViewPager2 with one page per tab. A tab click or a restored
 * position goes through selectTab, which updates the tab flags, the repository's topTabPosition,
 * the background colour and the pager page together, then asks the visible child page to refresh.
 * inflateContentView must run before setupViews and selectTab, since they read the lateinit
 * binding it assigns. topPosition is kept across recreation through the saved-state bundle, and
 * the companion's weak instance points at the most recently resumed fragment.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.W0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.FilterTabProvider
import app.event.model.HomeTopTabBean
import app.fragment.BaseFragment
import app.lazy.ServiceLocator
import app.request.DramaViewModel
import app.request.HomePagerAdapter
import app.ui.callback.ActionRunnable
import app.ui.callback.ChangedCallback
import java.lang.ref.WeakReference

class HomeFragment : BaseFragment(), app.comment2.ContentStateView {

    lateinit var binding: W0_2

    val tabAdapter: FilterTabProvider by lazy { FilterTabProvider() }

    val viewModel: DramaViewModel by lazy { DramaViewModel() }

    /**
     * Filled in setupViews in order, so a tab's index here is also its pager page and its position
     * in selectTab.
     */
    val tabs = ArrayList<HomeTopTabBean>()
    /**
     * Defaults to the second tab, the one created already selected; onCreate may overwrite it from
     * saved state.
     */
    var topPosition = 1
    /**
     * True only for the duration of selectTab's own setCurrentItem call, marking that page switch
     * as programmatic.
     */
    var suppressPageCallback = false

    override fun observeData() {
        ServiceLocator.getRepository().topTabPosition.e(this, ChangedCallback(27, HomeDataObserver(this, 0)))
        viewModel.updateLiveData.e(this, ChangedCallback(27, HomeDataObserver(this, 1)))
    }

    override fun setupViews() {
        tabs.add(HomeTopTabBean(getString(2131886587), 0, false))
        tabs.add(HomeTopTabBean(getString(2131886586), 1, true))
        tabs.add(HomeTopTabBean(getString(2131886585), 2, false))

        val rvTab = binding.g as RecyclerView
        hostActivity
        val manager = LinearLayoutManager(requireContext(), 0, false)
        com.bumptech.glide.c_2.u(rvTab, manager, tabAdapter)
        tabAdapter.setTabs(tabs)

        val viewPager = binding.h as ViewPager2
        viewPager.isUserInputEnabled = true
        viewPager.adapter = HomePagerAdapter(this, ProfileActionLambda.tabFactory)
        (binding.h as ViewPager2).offscreenPageLimit = 1
        (binding.h as ViewPager2).registerOnPageChangeCallback(ListViewModel(this))
        // Clicking the tab that is already selected does nothing.
        tabAdapter.onTabClick = { position: Int ->
            if (position != topPosition) {
                selectTab(position, true)
            }
        }

        // The clamp keeps a restored value inside the three tabs, so a saved 5 becomes 2 and a
        // saved -1 becomes 0.
        selectTab(topPosition.coerceIn(0, 2), true)
        (binding.h as ViewPager2).post(ActionRunnable(this, 15))

        (binding.f as LinearLayout).setOnClickListener(HomeClickListener(this, 0))
        (binding.e as ImageView).setOnClickListener(HomeClickListener(this, 1))
    }

    override fun inflateContentView(inflater: LayoutInflater): View {
        // Each required child is looked up in turn, and missingId is updated before each lookup,
        // so the first one that is absent is the one named in the thrown exception.
        val view = layoutInflater.inflate(2131493006, null, false)
        val layout = view as ConstraintLayout
        var missingId = 2131296843
        val ivSign = com.bumptech.glide.e_2.v(view, 2131296843) as ImageView?
        if (ivSign != null) {
            missingId = 2131296864
            if (com.bumptech.glide.e_2.v(view, 2131296864) as ImageView? != null) {
                missingId = 2131296936
                val llSearchCapsule = com.bumptech.glide.e_2.v(view, 2131296936) as LinearLayout?
                if (llSearchCapsule != null) {
                    missingId = 2131297263
                    val rvTab = com.bumptech.glide.e_2.v(view, 2131297263) as RecyclerView?
                    if (rvTab != null) {
                        missingId = 2131297730
                        val searchText = com.bumptech.glide.e_2.v(view, 2131297730) as TextView?
                        if (searchText != null) {
                            missingId = 2131297894
                            val viewPager = com.bumptech.glide.e_2.v(view, 2131297894) as ViewPager2?
                            if (viewPager != null) {
                                // The only place binding is assigned; the root layout is passed
                                // for both of the first two arguments.
                                binding = W0_2(layout, layout, searchText, ivSign, llSearchCapsule, rvTab, viewPager)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    fun selectTab(position: Int, switchPager: Boolean) {
        // Positions outside the tab list, such as -1 or 3, are ignored and leave all state
        // unchanged.
        if (position < 0 || position >= tabs.size) return
        topPosition = position
        // Exactly one tab ends up selected, and the whole list is rebound so the previous
        // selection is redrawn too.
        tabs.forEachIndexed { index, tab -> tab.selected = index == position }
        tabAdapter.notifyDataSetChanged()
        ServiceLocator.getRepository().topTabPosition.l(position)

        // Tab 0 gets one colour and every other tab the other, applied to both the root layout and
        // the pager.
        val backgroundColor = ContextCompat.getColor(requireContext(), if (position == 0) 2131034265 else 2131034660)
        (binding.c as ConstraintLayout).setBackgroundColor(backgroundColor)
        (binding.h as ViewPager2).setBackgroundColor(backgroundColor)

        // The pager jumps without animation, and the flag is raised only around that call.
        if (switchPager && ::binding.isInitialized) {
            suppressPageCallback = true
            (binding.h as ViewPager2).setCurrentItem(position, false)
            suppressPageCallback = false
        }
        refreshCurrentChild()
    }

    fun refreshCurrentChild() {
        // A task posted before its screen was recreated may reach the old, detached fragment.
        if (!::binding.isInitialized || !isAdded) return
        // Page 1 refreshes the HomeEpisodeFragment2 child, page 2 the recent-play list of the
        // HomeEpisodeFragment child, and page 0 gets no refresh.
        when ((binding.h as ViewPager2).currentItem) {
            1 -> childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment2>().firstOrNull()?.refreshIfSelected()
            2 -> childFragmentManager.fragments.filterIsInstance<HomeEpisodeFragment>().firstOrNull()?.refreshRecentPlay()
        }
    }

    /**
     * Returns null once the fragment is detached, since its child manager can no longer be used.
     */
    fun findRecommendFragment(): RecommendFragment? = if (!isAdded) null else childFragmentManager.fragments.filterIsInstance<RecommendFragment>().firstOrNull()
    /**
     * Collapses the comment sheet if it is expanded; only when that does not happen, including
     * when there is no comment controller, is the detail sheet hidden.
     */
    fun cancelChildRequest() { childFragmentManager.fragments.filterIsInstance<RecommendFragment>().firstOrNull()?.apply { if (commentSheetController?.collapseIfExpanded() != true) detailSheetController?.hideSheet {} } }
    /**
     * Turns pager swiping on or off and shows or fully removes the search capsule, the tab list
     * and the image view together; before inflation it does nothing.
     */
    fun setContentInteractive(enabled: Boolean) { if (::binding.isInitialized) { (binding.h as ViewPager2).isUserInputEnabled = enabled; (binding.f as LinearLayout).visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE; (binding.g as RecyclerView).visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE; (binding.e as ImageView).visibility = if (enabled) android.view.View.VISIBLE else android.view.View.GONE } }
    /**
     * Empty before inflation, otherwise the same three views that setContentInteractive toggles.
     */
    fun getSearchViews(): List<android.view.View> = if (::binding.isInitialized) listOf(binding.f as LinearLayout, binding.e as ImageView, binding.g as RecyclerView) else emptyList()

    /**
     * A bundle without the key falls back to the second tab, like a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); if (savedInstanceState != null) topPosition = savedInstanceState.getInt("home_top_position", 1) }
    override fun onSaveInstanceState(outState: Bundle) { super.onSaveInstanceState(outState); outState.putInt("home_top_position", topPosition) }
    /**
     * The weak reference follows the last resumed instance, and onDestroy clears it only if it
     * still points here, so a newer fragment's reference is never wiped.
     */
    override fun onResume() { super.onResume(); instance = WeakReference(this); refreshCurrentChild() }
    override fun onDestroy() { if (instance?.get() === this) instance = null; super.onDestroy() }

    companion object { var instance: WeakReference<HomeFragment>? = null }

    // The home chrome (search bar, top tabs) around the recommend feed, hidden in its fullscreen.
    override fun getContentView(): View = requireView()
    /**
     * Showing or hiding the content only toggles these chrome views and swiping; the fragment's
     * root view stays as it is.
     */
    override fun showContent() = setContentInteractive(true)
    override fun hideContent() = setContentInteractive(false)
}
