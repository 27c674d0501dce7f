/*
 * Hosts a five-page ViewPager2 under a TabLayout, with a separate image view as the tab indicator
 * and edit/delete buttons that act on the play-record page at position 3. setupViews must run
 * first because it wires the adapter, the tab mediator and the listeners. Page selection, tab
 * layout or scroll changes and the repository's playRecordEvent all lead to updateDeleteButton and
 * updateTabIndicator. Child pages are looked up by the pager's "f"+position tag, or by type, and
 * selectTab posts a userVisibleHint update only for a logged-in session. onDestroyView unregisters
 * the callback and detaches the mediator.
 */
package app.profile

import com.talvatro.tianju.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import base.BaseFragment
import app.util.InsetsListener as WindowInsetsListener
import app.ui.callback.TabPagerAdapter
import app.lazy.ServiceLocator
import databinding.BingeLibraryFragmentLayoutBinding as HomeMainActivityBinding
import app.util4.SessionManager
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

class TabbedPagerFragment : BaseFragment(), TabPagerHost {
    lateinit var binding: HomeMainActivityBinding
    var contentType: String = "manju"
    /**
     * Registered in setupViews and unregistered in onDestroyView; each selection refreshes the
     * buttons, moves the indicator and updates the visibility hint.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateDeleteButton()
            updateTabIndicator()
            selectTab(position)
        }
    }
    /**
     * Kept in a field so onDestroyView can detach it and drop the reference.
     */
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = HomeMainActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun observeState() {
        // The fragment is the lifecycle owner and the emitted value is ignored; any emission only
        // re-checks the delete button.
        ServiceLocator.getRepository().playRecordEvent.observe(this) { _ ->
            updateDeleteButton()
        }
    }

    override fun setupViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.clRoot, WindowInsetsListener(-1))

        contentType = arguments?.getString("content_type") ?: "manju"

        // getInt yields 0 for a missing key, so takeIf turns both a missing and a zero title into
        // app_name.
        val title = arguments?.getInt("page_title")?.takeIf { it != 0 } ?: R.string.app_name
        with(binding.tvTitle) {
            setText(title)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.u_history_24, 0, 0, 0)
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.mb_12)
            setOnClickListener { requireActivity().finish() }
        }

        with(binding.tabLayout) {
            // The built-in indicator is removed so tabIndicatorIcon is the only selection marker.
            setSelectedTabIndicator(null)
            setSelectedTabIndicatorHeight(0)
        }
        with(binding.tabIndicatorIcon) {
            setImageResource(R.drawable.u_tab_sign_red)
            imageTintList = null
            clearColorFilter()
        }
        // Layout and scroll changes move the tabs on screen, so the indicator position is
        // recomputed.
        binding.tabLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateTabIndicator()
        }
        binding.tabLayout.setOnScrollChangeListener { _, _, _, _, _ ->
            updateTabIndicator()
        }
        with(binding.viewPager) {
            // Swiping is off; pages change only through tab taps or setCurrentItem.
            isUserInputEnabled = false
            offscreenPageLimit = 1
            adapter = TabPagerAdapter(this@TabbedPagerFragment)
            registerOnPageChangeCallback(pageChangeCallback)
        }
        // Labels are fixed per position, and every position above 3 gets the u_follow label.
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            selectTab(position)
            tab.text = getString(
                when (position) {
                    0 -> R.string.u_all
                    1 -> R.string.u_update
                    2 -> R.string.u_chinese_mainland_drama
                    3 -> R.string.u_play
                    else -> R.string.u_follow
                })
        }
        tabMediator?.attach()
        // The elvis covers null arguments; a missing key already reads as 0. Passing false jumps
        // without animation.
        binding.viewPager.setCurrentItem(arguments?.getInt("initial_tab") ?: 0, false)
        // Posted so it runs after layout; updateTabIndicator returns early while the indicator
        // width is still 0.
        binding.tabLayout.post { updateTabIndicator() }

        with(binding.tvEdit) {
            setOnClickListener {
                val playRecordsFragment = getLastTabFragment()
                if (playRecordsFragment != null) {
                    // The mode is flipped first, then setEditMode syncs the buttons with the new
                    // value.
                    playRecordsFragment.selectMode = !playRecordsFragment.selectMode
                    setEditMode(playRecordsFragment.selectMode)
                }
            }
        }
        with(binding.tvDelete) {
            setOnClickListener {
                val target = getLastTabFragment()
                // Nothing happens when no items are selected; after removal the buttons follow
                // whatever selectMode the page is left in.
                if (target != null && target.selectedItems.isNotEmpty()) {
                    target.removeSelectedPlayItems()
                    setEditMode(target.selectMode)
                }
            }
        }
    }

    fun getTabFragment(position: Int): Fragment? {
        // Pages added by the pager adapter are tagged "f" + position
        val fragment = childFragmentManager.findFragmentByTag("f$position")
        if (fragment != null) return fragment
        // Falls back to a type search when no page carries the expected tag.
        return when (position) {
            0 -> childFragmentManager.fragments.find { it is ChannelListFragment }
            1 -> childFragmentManager.fragments.find { it is SeriesListFragment2 }
            2 -> childFragmentManager.fragments.find { it is SeriesListFragment }
            3 -> childFragmentManager.fragments.find { it is PlayRecordsFragment }
            else -> childFragmentManager.fragments.find { it is FansListFragment }
        }
    }

    private fun selectTab(position: Int) {
        if (SessionManager.isLoggedIn() && isAdded) {
            if (!::binding.isInitialized) return
            // Posted so the pager's currentItem has settled; the hint is true only for the current
            // page, so any other position receives false.
            binding.viewPager.post { getTabFragment(position)?.userVisibleHint = isTabSelected(position) }
        }
    }

    fun getLastTabFragment(): PlayRecordsFragment? {
        return getTabFragment(3) as? PlayRecordsFragment
    }

    fun isTabSelected(position: Int): Boolean {
        // Returns false before the binding is inflated or once the fragment is detached.
        return ::binding.isInitialized && isAdded && binding.viewPager.currentItem == position
    }

    fun updateDeleteButton() {
        // On other pages the buttons are left untouched.
        if (binding.viewPager.currentItem != 3) return
        val target = getLastTabFragment()
        val shouldShowDelete = target != null && target.selectMode
        binding.tvDelete.isVisible = shouldShowDelete
        binding.tvEdit.text = getString(if (shouldShowDelete) R.string.cancel_2 else R.string.u_edit)
    }

    fun setEditMode(isEditMode: Boolean) {
        // Leaving edit mode hides the delete button, keeps edit visible only on the play-history
        // page (3) and drops any selected items.
        if (!isEditMode) {
            binding.tvEdit.isVisible = binding.viewPager.currentItem == 3
            binding.tvDelete.isVisible = false
            binding.tvEdit.text = getString(R.string.u_edit)
            getLastTabFragment()?.clearSelection()
        } else {
            binding.tvEdit.isVisible = true
            updateDeleteButton()
        }
    }

    fun updateTabIndicator() {
        val tabLayout = binding.tabLayout
        val indicator = binding.tabIndicatorIcon
        // The first child of the TabLayout is treated as the strip holding one view per tab.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        val tabCount = tabStrip.childCount
        if (tabCount == 0 || indicator.width == 0) return
        // Clamping keeps the index valid if the pager holds more items than the strip currently
        // has tabs.
        val currentItem = binding.viewPager.currentItem.coerceIn(0, tabCount - 1)
        val selectedTab = tabStrip.getChildAt(currentItem)
        val indicatorHost = binding.flTabLayoutHost
        val tabLocation = IntArray(2).also { selectedTab.getLocationInWindow(it) }
        val hostLocation = IntArray(2).also { indicatorHost.getLocationInWindow(it) }
        val centerX = tabLocation[0] - hostLocation[0] + selectedTab.width / 2f
        val maxX = (indicatorHost.width - indicator.width).toFloat().coerceAtLeast(0f)
        // translationX is an offset from the layout position, so indicator.left is subtracted.
        // Example: tab at window x 130, host at 10, tab width 60 gives centerX 150; a 40px
        // indicator starts at 130, within [0, 360] for a 400px host, so translationX is 130 when
        // left is 0.
        indicator.translationX = (centerX - indicator.width / 2f).coerceIn(0f, maxX) - indicator.left
    }

    override fun onResume() {
        super.onResume()
        if (SessionManager.isLoggedIn() && isAdded) {
            // Reapplies the visibility hint when the fragment returns to the foreground.
            selectTab(binding.viewPager.currentItem)
        }
    }

    override fun onDestroyView() {
        // Done before super so the binding still refers to the live views.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabMediator?.detach()
        tabMediator = null
        super.onDestroyView()
    }
}
