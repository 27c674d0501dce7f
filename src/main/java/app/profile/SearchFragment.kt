/*
 * Shows a user profile screen with a collapsing app bar, two tabs backed by a ViewPager2, a follow
 * button and an inline search field. onCreateView stores the binding. onViewCreated then reads the
 * "user_id" argument, decides whether it is the signed-in user, wires the click and text listeners
 * and builds the pager. observeViewModel subscribes to the follow tracker and the view model and
 * starts loading the user. userId, isCurrentUser and searchMode decide how the follow button
 * looks, while searchKeyword and refreshCounter publish search queries. Most methods read binding,
 * so they must run after onCreateView; onResume, refreshIfVisible and setupPager check this first.
 */
package app.profile

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.comment.FollowTracker
import databinding.UserProfileLayoutBinding as LayoutBinding
import app.host.ScreenHost
import app.listener.TextChangeListener
import app.request.AccountViewModel
import app.ui.callback.ActionRunnable
import app.ui.callback.EditorActionListener
import app.ui.callback.InsetsPaddingListener2
import app.util4.AppUtils
import app.util4.SessionManager
import com.google.android.material.appbar.AppBarLayout
import com.talvatro.tianju.R
import java.util.Locale
import kotlin.math.abs

class SearchFragment : BaseFragment(), ScreenHost {

    companion object {
        /**
         * Values below 1000 return unchanged. Whole thousands drop the decimal, so 2000 gives
         * "2k". Other values get one decimal with a dot in every locale, so 1500 gives "1.5k" and
         * 1999 rounds to "2.0k".
         */
        fun formatCount(value: Int): String {
            if (value < 1000) return value.toString()
            val result = value / 1000.0
            return if (value % 1000 == 0) {
                "${value / 1000}k"
            } else {
                String.format(Locale.US, "%.1fk", result)
            }
        }
    }

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * which is why some callers test isInitialized first.
     */
    lateinit var binding: LayoutBinding
    /**
     * Built with its constructor rather than through a ViewModelProvider, so its lifetime follows
     * this fragment object.
     */
    val viewModel by lazy { AccountViewModel() }
    /**
     * Holds the last keyword passed to submitQuery, already trimmed.
     */
    val searchKeyword = MutableLiveData("")
    /**
     * Incremented by submitQuery, so observers get a new value even when the keyword itself is
     * unchanged.
     */
    val refreshCounter = MutableLiveData(0L)
    /**
     * Posted on etSearch elsewhere; clearSearch and onDestroyView remove it so it cannot fire
     * after an immediate submit or after the view is gone.
     */
    val searchRunnable = ActionRunnable(this, 18)

    /**
     * Resolved lazily on first tab styling, which needs an attached activity.
     */
    val colorSelected by lazy { ContextCompat.getColor(requireBaseActivity(), R.color.main_play) }
    val colorUnselected by lazy { ContextCompat.getColor(requireBaseActivity(), R.color.text_br) }

    /**
     * Keeps the tab label styles in step with swipes as well as taps.
     */
    val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectTab(position)
        }
    }

    var isCurrentUser = false
    var isEmptyShown = false
    /**
     * A value of 1 makes updateFollowButton show the following style for a signed-in viewer.
     */
    var searchMode = 0
    var userId = ""
    var isLoading = false
    /**
     * Dropped in onDestroyView so it holds no reference past the view's lifetime.
     */
    var onDestroyCallback: (() -> Unit)? = null

    /**
     * Integer division: with a scroll range of 400, offsets from 0 to -199 pass false and -200 or
     * beyond pass true. Offset 0 is the fully expanded bar.
     */
    val tabSelectedListener = AppBarLayout.OnOffsetChangedListener { _, offset ->
        applyToolbarStyle(abs(offset) >= binding.appBar.totalScrollRange / 2)
    }

    /**
     * The selected tab gets the play color in bold; the other gets the muted color in normal
     * weight.
     */
    fun TextView.setTabStyle(selected: Boolean) {
        setTextColor(if (selected) colorSelected else colorUnselected)
        setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        val rootBinding = LayoutBinding.inflate(inflater)
        binding = rootBinding
        return rootBinding.root
    }

    override fun observeViewModel() {
        // All three observers use viewLifecycleOwner, so they stop when the view is destroyed.
        FollowTracker.getState().observe(viewLifecycleOwner, FunctionObserver(3, ProfileDataLambda(this, 0)))
        viewModel.userInfo.observe(viewLifecycleOwner, FunctionObserver(3, ProfileDataLambda(this, 1)))
        viewModel.followStatus.observe(viewLifecycleOwner, FunctionObserver(3, ProfileDataLambda(this, 2)))
        // Does nothing while userId is still blank, since loadUser returns early.
        loadUser()
    }

    override fun onViewCreated() {
        val mainBottomPadding =
            resources.getDimensionPixelSize(R.dimen.main_nav_height)
        // Uses the theme's actionBarSize when it resolves, otherwise the app's own app bar
        // dimension.
        val actionBarHeight = TypedValue().let { value ->
            if (requireBaseActivity().theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.appBar_height)
            }
        }
        val root = binding.root
        // The root's paddings are read before any insets are dispatched and passed in with the
        // bottom navigation height and the bar height.
        val insetsListener = InsetsPaddingListener2(
            this,
            root.paddingLeft,
            root.paddingTop,
            root.paddingRight,
            root.paddingBottom,
            mainBottomPadding,
            actionBarHeight
        )
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener)
        // Asks for an insets pass right away so the listener runs for the current window.
        ViewCompat.requestApplyInsets(binding.root)
        // Starts in the expanded, see-through toolbar style, matching offset 0.
        applyToolbarStyle(false)
        // A missing argument becomes an empty string, which later turns off loading and follow
        // calls.
        userId = arguments?.getString("user_id").orEmpty().trim()
        // Must run before updateFollowState, which branches on isCurrentUser.
        checkIsCurrentUser()
        updateFollowState()
        binding.toolbar.setNavigationOnClickListener(ProfileClickListener(this, 0))
        // The action icon and the search button get listeners built with the same argument.
        binding.actionIcon.setOnClickListener(ProfileClickListener(this, 4))
        binding.followButton.setOnClickListener(ProfileClickListener(this, 3))
        binding.searchButton.setOnClickListener(ProfileClickListener(this, 4))
        binding.moreButton.setOnClickListener(ProfileClickListener(this, 5))
        binding.searchBack.setOnClickListener(ProfileClickListener(this, 6))
        binding.clearButton.setOnClickListener(ProfileClickListener(this, 7))
        binding.etSearch.setOnEditorActionListener(EditorActionListener(this, 2))
        binding.etSearch.addTextChangedListener(TextChangeListener(this, 4))
        binding.tabManju.setOnClickListener(ProfileClickListener(this, 1))
        binding.tabDrama.setOnClickListener(ProfileClickListener(this, 2))
        selectTab(0)
        setupPager()
        binding.appBar.addOnOffsetChangedListener(tabSelectedListener)
    }

    override fun onResume() {
        super.onResume()
        // Skips when the view was never created, when viewing oneself, or when no user id is
        // known.
        if (::binding.isInitialized && !isCurrentUser && !userId.isNullOrBlank()) {
            updateFollowState()
            if (SessionManager.isLoggedIn()) {
                viewModel.followUser(userId)
            }
        }
    }

    override fun onDestroyView() {
        // Callbacks and listeners are removed before super so none of them touch binding once the
        // view is torn down.
        binding.etSearch.removeCallbacks(searchRunnable)
        binding.appBar.removeOnOffsetChangedListener(tabSelectedListener)
        binding.pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        onDestroyCallback = null
        super.onDestroyView()
    }

    fun refreshIfVisible() {
        // Unlike onResume, this also re-runs checkIsCurrentUser, so a change of signed-in account
        // is picked up.
        if (::binding.isInitialized && !userId.isBlank()) {
            checkIsCurrentUser()
            updateFollowState()
            if (!isCurrentUser && SessionManager.isLoggedIn()) {
                viewModel.followUser(userId)
            }
        }
    }

    fun checkIsCurrentUser() {
        val currentUserId = AppUtils.getString("useId").trim()
        // Both ids are trimmed, and a blank userId never counts as current even if the stored id
        // is also blank.
        isCurrentUser = !userId.isNullOrBlank() && userId == currentUserId
    }

    fun loadUser() {
        if (userId.isBlank()) return
        viewModel.loadUserInfo(userId)
        if (!isCurrentUser && SessionManager.isLoggedIn()) {
            viewModel.followUser(userId)
        }
    }

    fun setupPager() {
        if (!::binding.isInitialized) return
        binding.pager.offscreenPageLimit = 1
        // Unregistering first means repeated calls never attach the callback twice.
        binding.pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        binding.pager.adapter = ProfilePagerAdapter(this)
        binding.pager.registerOnPageChangeCallback(onPageChangeCallback)
        // Jumps to the first page without animation, and selectTab then resets the labels to
        // match.
        binding.pager.setCurrentItem(0, false)
        selectTab(0)
    }

    fun selectTab(index: Int) {
        binding.tabManju.setTabStyle(index == 0)
        binding.tabDrama.setTabStyle(index == 1)
    }

    fun updateFollowState() {
        // Viewing oneself shows the voucher style. For others, a signed-out viewer always gets the
        // add style; otherwise searchMode decides.
        if (isCurrentUser) {
            binding.followButton.setText(R.string.follow_voucher)
            binding.followButton.setBackgroundResource(R.drawable.item_rounded_background_fff5c1_15)
            binding.followButton.setTextColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    R.color.main_theme
                )
            )
        } else {
            if (!SessionManager.isLoggedIn()) {
                updateFollowButton(false)
            } else {
                updateFollowButton(searchMode == 1)
            }
        }
        binding.followButton.visibility = View.VISIBLE
    }

    fun updateFollowButton(isFollowing: Boolean) {
        if (isFollowing) {
            binding.followButton.setText(R.string.following)
            binding.followButton.setBackgroundResource(R.drawable.item_rounded_background_white_15)
            binding.followButton.setTextColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    R.color.black
                )
            )
        } else {
            binding.followButton.setText(R.string.follow_add)
            binding.followButton.setBackgroundResource(R.drawable.item_rounded_background_ff508b_15)
            binding.followButton.setTextColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    R.color.white
                )
            )
        }
    }

    /**
     * The flag is true once the bar has scrolled past half its range. It then gets opaque white_eb
     * scrims with a gray-tinted icon, and the status bar icons go dark only outside night mode.
     * When false, it gets transparent scrims, a white arrow and light status bar icons.
     */
    fun applyToolbarStyle(transparent: Boolean) {
        val collapsed = ContextCompat.getColor(requireBaseActivity(), R.color.white_eb)
        val isNightMode =
            (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        if (transparent) {
            binding.collapsingToolbar.setContentScrimColor(collapsed)
            binding.collapsingToolbar.setStatusBarScrimColor(collapsed)
            binding.toolbar.setBackgroundColor(collapsed)
            binding.toolbar.setNavigationIcon(
                ContextCompat.getDrawable(
                    requireBaseActivity(),
                    if (isNightMode) R.drawable.arrow else R.drawable.arrow_gray
                )
            )
            binding.actionIcon.setImageResource(R.drawable.more)
            binding.actionIcon.setImageTintList(
                ContextCompat.getColorStateList(
                    requireBaseActivity(),
                    R.color.gray_1
                )
            )
            (requireBaseActivity() as com.talvatro.tianju.base.BaseActivity).setLightStatusBars(!isNightMode)
        } else {
            binding.collapsingToolbar.setContentScrimColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    android.R.color.transparent
                )
            )
            binding.collapsingToolbar.setStatusBarScrimColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    android.R.color.transparent
                )
            )
            binding.toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    requireBaseActivity(),
                    android.R.color.transparent
                )
            )
            binding.toolbar.setNavigationIcon(
                ContextCompat.getDrawable(
                    requireBaseActivity(),
                    R.drawable.arrow_white
                )
            )
            binding.actionIcon.setImageResource(R.drawable.more)
            binding.actionIcon.setImageTintList(null)
            (requireBaseActivity() as com.talvatro.tianju.base.BaseActivity).setLightStatusBars(false)
        }
    }

    // Bumps the refresh counter when the keyword changes or a refresh is forced.
    fun submitQuery(keyword: String, refresh: Boolean = false) {
        val trimmed = keyword.trim()
        // With a stored keyword of "abc", passing " abc " trims to the same value, so the counter
        // moves only if refresh is true.
        val changed = searchKeyword.value != trimmed
        searchKeyword.value = trimmed
        if (changed || refresh) {
            refreshCounter.value = (refreshCounter.value ?: 0L) + 1L
        }
    }

    fun hideSearch() {
        // Returns at once unless isEmptyShown is true.
        if (!isEmptyShown) return
        isEmptyShown = false
        binding.searchBar.visibility = View.GONE
        binding.searchButton.visibility = View.VISIBLE
        binding.etSearch.text?.clear()
        binding.clearButton.visibility = View.GONE
        val inputManager =
            requireBaseActivity().getSystemService(InputMethodManager::class.java)
        inputManager?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        // Resets the keyword; the counter is bumped only if a non-empty keyword was stored.
        submitQuery("")
    }

    fun clearSearch() {
        // Cancels any pending delayed search so it does not run after this direct submit.
        binding.etSearch.removeCallbacks(searchRunnable)
        // refresh = true bumps the counter even when the text equals the current keyword, so
        // submitting the same query again still reaches observers.
        submitQuery(binding.etSearch.text?.toString().orEmpty(), refresh = true)
        val inputManager =
            requireBaseActivity().getSystemService(InputMethodManager::class.java)
        inputManager?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }
}
