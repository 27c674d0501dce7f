/*
 * Runs the app's main screen: a four-page ViewPager2 driven by a four-column bottom tab
 * RecyclerView, where the home page has its own child tabs whose position is kept in
 * homeTabPosition. createContentView builds the view binding that initView and the other helpers
 * use, so most helpers return early until indexLayoutBinding is set. Page changes go through
 * showPage, which updates tab selection, the pager, bar and background colors, status bar
 * appearance and playback. Playback is enabled only while bottom tab 0 and home child tab 0 are
 * both selected. Lifecycle callbacks save and restore both tab indices, keep a music service bound
 * while the activity lives, refresh child fragments on resume, and show the daily sign-in popup
 * before the notice popup queue.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.MessageIconProvider as BottomTabAdapter
import android.Manifest
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.base.BaseActivity
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import coroutines.CoroutineLauncher
import app.profile.HomeEpisodeFragment2 as BroadcastFragment
import app.profile.HomeFragment
import app.profile.HomeEpisodeFragment as LiveFragment
import app.profile.MessageCenterFragment as MessageFragment
import app.profile.SeriesFragment as MineFragment
import app.profile.RecommendFragment
import app.ui.callback.IndexActivityAction as IndexCallback
import index.IndexFragmentCallbacks
import app.ui.callback.MultiCaseLambda
import app.ui.callback.IndexPageChangeCallback
import app.ui.callback.IndexTabRunnable as IndexPostTask
import app.ui.callback.IndexActivityListener as IndexResultListener
import app.ui.callback.IndexResumeLauncher
import app.ui.callback.IndexActivityCallback as IndexValueCallback
import insets.SystemBarInsetsListener
import logintips.LoginTipsLauncher
import app.popup.PopupManager as NoticePopupQueue
import remote.HomeEvents
import app.playback.MusicServiceClient as RemoteServiceConnector
import app.playback.MusicServiceStub as RemoteServiceStub
import app.media.TaggedHolder
import remote.RequestCodes
import app.request.CreatorViewModel as CommonRequestModel
import requests.FactoryPagerAdapter
import app.request.DefaultRequestCall
import app.request.PlatformRequestCall
import app.request.RequestHandlers
import app.request.ShopResultObserver
import app.request.CreatorApplyViewModel
import app.request.MessageViewModel as UserViewModel
import app.util4.SessionManager as UserSession
import app.comment.DailySignInManager as DailySignInController
import app.comment.LoadSignInInfo
import app.comment.RecentPlayHelper
import app.data.Repository
import com.talvatro.tianju.R
import tabs.BottomTabItem

/**
 * Implements ServiceConnection itself so initView can pass this activity to the bind call and
 * receive the binder callbacks directly.
 */
class IndexActivity :
    BaseActivity(),
    ServiceConnection {
    /**
     * Assigned only in createContentView. Elsewhere e is read as the bottom RecyclerView, g as the
     * ViewPager2, and c and d as ConstraintLayouts.
     */
    lateinit var indexLayoutBinding: p_2
    /**
     * Filled in initView in the order home, drama, message, mine. showPage uses the same index for
     * this list and for the pager, so the order must match the pager's pages 0–3.
     */
    val tabItems = ArrayList<BottomTabItem>()
    val bottomAdapter by lazy { BottomTabAdapter(R.layout.item_bottom_tab, null) }
    val commonRequestModel by lazy { CommonRequestModel() }
    /**
     * Created through ViewModelProvider with this activity as owner, so the same instance survives
     * configuration changes.
     */
    val userViewModel by lazy { ViewModelProvider(this)[UserViewModel::class.java] }

    // 首页内部 tab 位置，默认第 2 个
    @set:JvmName("setHomeTabPositionValue")
    var homeTabPosition = 1
    /**
     * Home child tab waiting to be applied; setHomeTabPosition sets it and clears it once a
     * HomeFragment with a view consumes it.
     */
    var pendingTabIndex: Int? = null
    /**
     * Bottom tab index 0–3, where 0 is home. It is restored in onCreate and written to the saved
     * state bundle.
     */
    var currentTabIndex = 0
    var pauseTimestamp: Long = 0
    /**
     * True only while showPage is inside its setCurrentItem call, so a page-change callback that
     * runs during that call can tell the change came from code.
     */
    var isProgrammaticPageChange = false

    // 未登录时保存的待切换标签
    var pendingLoginTab: Int? = null

    // 通知弹窗是否正在显示
    var isNoticeShowing = false
    var isNoticeCheckInProgress = false

    // 为 false 时不展示签到及通知弹窗
    var needsRefresh = false
    /**
     * Read in onWindowFocusChanged: when above zero and the home feed is selected, losing focus
     * does not pause playback.
     */
    var focusLossCount = 0
    /** The service binding made in initView; released in onDestroy. */
    var serviceHolder: TaggedHolder? = null

    // 通知弹窗队列
    lateinit var noticePopupQueue: NoticePopupQueue

    // 每日签到弹窗控制器
    lateinit var dailySignInController: DailySignInController

    /**
     * Registered in a field initializer, during construction, so registration happens before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), IndexResultListener(this))

    /**
     * Every LiveData gets the same callback class with a different case number: 0 message list, 1
     * top tab position, 2 series list, 3 review result. All observers are tied to this activity's
     * lifecycle.
     */
    override fun initData() {
        userViewModel.messageListLiveData.observe(this, Observer(IndexValueCallback(this, 0)))
        Repository.shared.topTabPosition.observe(this, Observer(IndexValueCallback(this, 1)))
        commonRequestModel.seriesList.observe(this, Observer(IndexValueCallback(this, 2)))
        commonRequestModel.reviewResult.observe(this, Observer(IndexValueCallback(this, 3)))
    }

    /**
     * 统一封装播放控制：
     * - 更新全局播放状态
     * - 直接作用于首页 HomeFragment 当前的推荐页
     */
    fun updatePlayback(play: Boolean) {
        // Runs before the fragment lookup, so it happens even when HomeFragment is absent or not
        // yet added.
        Repository.shared.playbackEnabled.l(play)

        // 直接控制 HomeFragment
        val homeFragment: HomeFragment? = findHomeFragment()
        // A fragment can be in the manager without being added; only an added HomeFragment is
        // asked for its recommend child.
        if (homeFragment != null && homeFragment.isAdded) {
            homeFragment.findRecommendFragment()?.let {
                if (play) it.scheduleResume() else it.resetSelection()
            }
        }
    }

    /**
     * The four required views are looked up in a fixed order. missingId always holds the ID of the
     * lookup in progress, so the exception names the first view that is absent. Example: the root
     * is found but the RecyclerView lookup returns null, so missingId still holds the
     * RecyclerView's ID and the message reports that resource name.
     */
    override fun createContentView(): View {
        applyEdgeToEdge()
        val view = layoutInflater.inflate(2131493020, null, false)
        val root = view as ConstraintLayout
        // 记录当前查找的控件 id，缺失时用于报错
        var missingId = 2131296708
        val clRoot = com.bumptech.glide.e_2.v(view, 2131296708) as ConstraintLayout?
        if (clRoot != null) {
            missingId = 2131297233
            val rvBottom = com.bumptech.glide.e_2.v(view, 2131297233) as RecyclerView?
            if (rvBottom != null) {
                missingId = 2131297855
                val container = com.bumptech.glide.e_2.v(view, 2131297855) as FrameLayout?
                if (container != null) {
                    missingId = 2131297894
                    val viewPager = com.bumptech.glide.e_2.v(view, 2131297894) as ViewPager2?
                    if (viewPager != null) {
                        // The binding exists only once all four lookups succeed; returning here
                        // skips the throw below.
                        val binding = p_2(root, root, clRoot, rvBottom, container, viewPager, 7)
                        indexLayoutBinding = binding
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        // Back presses run callback case 5. Because the callback is added with this activity as
        // owner, it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this) { IndexValueCallback(this@IndexActivity, 5)(this) }
        // 请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, and it is requested
            // only while notifications are currently disabled.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    RequestCodes.POST_NOTIFICATIONS
                )
            }
        }
        // The holder is kept so that onDestroy can unbind this same connection.
        serviceHolder = RemoteServiceConnector.bind(this, this)
        val clRoot = indexLayoutBinding.c as ConstraintLayout
        // 根布局处理系统栏边距
        ViewCompat.setOnApplyWindowInsetsListener(clRoot, SystemBarInsetsListener(0, true))
        // 初始化底栏颜色配置
        updateBottomBarColor()

        // Each tab has a title, a type key and three resource IDs. Only the home entry starts with
        // its last flag true; showPage recomputes selection from the type key anyway.
        tabItems.add(
            BottomTabItem(
                getString(2131886584),
                2131689574,
                "home",
                2131689575,
                2131689558,
                true
            )
        )
        tabItems.add(
            BottomTabItem(
                getString(2131886435),
                2131689579,
                "drama",
                2131689580,
                2131689559,
                false
            )
        )
        tabItems.add(
            BottomTabItem(
                getString(2131886717),
                2131689576,
                "message",
                2131689577,
                2131689556,
                false
            )
        )
        tabItems.add(
            BottomTabItem(
                getString(2131886750),
                2131689571,
                "mine",
                2131689572,
                2131689557,
                false
            )
        )

        // With recursive set to false, the callbacks see only fragments held directly by
        // supportFragmentManager, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(IndexFragmentCallbacks(this), false)

        val viewPager = indexLayoutBinding.g as ViewPager2
        // Swiping is disabled, so pages change only through setCurrentItem in showPage.
        viewPager.isUserInputEnabled = false
        // Four pages, matching the four tabItems and the four-column grid below.
        viewPager.adapter = FactoryPagerAdapter(this, 4, MultiCaseLambda.TAB_FACTORY)
        // Keeps one page on each side of the current page created.
        viewPager.offscreenPageLimit = 1
        viewPager.registerOnPageChangeCallback(IndexPageChangeCallback(this))

        // 初始化底部导航栏
        val rvBottom = indexLayoutBinding.e as RecyclerView
        // A span count of 4 lays the four tab items out in a single row.
        com.bumptech.glide.c_2.u(rvBottom, GridLayoutManager(this, 4), bottomAdapter)
        bottomAdapter.setList(tabItems)

        // Launched in lifecycleScope, so the work is cancelled when the activity is destroyed.
        CoroutineLauncher.launch(lifecycleScope, null, null, { IndexResumeLauncher(this@IndexActivity)(this) }, 3)

        // 默认选中项：恢复保存的状态
        showPage(currentTabIndex.coerceIn(0, 3), true)

        // Posted to the pager's queue, so task case 1 runs on a later main-thread pass, after the
        // current setup finishes.
        viewPager.post(IndexPostTask(this, 1))

        bottomAdapter.setOnItemClickListener(IndexResultListener(this))

        updateBottomBarVisibility()
        refreshBarState()
        // 初始化背景颜色
        updateBackgroundColor()

        // 初始化通知弹窗队列
        noticePopupQueue =
            NoticePopupQueue(
                activity = this,
                commonRequestModel = commonRequestModel,
                isBlocked = IndexCallback(this, 2),
                onShowingChanged = IndexValueCallback(this, 4)
            )

        // 初始化每日签到弹窗控制器
        dailySignInController =
            DailySignInController(
                this,
                IndexCallback(this, 3),
                IndexCallback(this, 4)
            )

        // Called last so that the popup helpers and the pager are ready before intent extras are
        // acted on.
        handleRecommendIntent()
        handleEpisodeIntent()
    }

    fun handleRecommendIntent() {
        if (!intent.getBooleanExtra("extra_open_home_recommend", false)) {
            return
        }
        // The extra is removed before posting, so a later call with the same intent returns at the
        // check above. Task case 2 then runs from the pager's queue.
        intent.removeExtra("extra_open_home_recommend")
        (indexLayoutBinding.g as ViewPager2).post(IndexPostTask(this, 2))
    }

    fun handleEpisodeIntent() {
        if (!intent.getBooleanExtra("extra_open_home_episode", false)) {
            return
        }
        // Same pattern as handleRecommendIntent, posting task case 0.
        intent.removeExtra("extra_open_home_episode")
        (indexLayoutBinding.g as ViewPager2).post(IndexPostTask(this, 0))
    }

    /**
     * 依次展示弹窗：每日签到优先，其次通知弹窗队列。
     * 仅在页面已 RESUMED、且当前没有通知弹窗显示时执行。
     */
    fun tryShowNotice() {
        // Does nothing unless both lateinit helpers exist, needsRefresh is true, no notice is
        // showing and the activity is at least RESUMED.
        if (::noticePopupQueue.isInitialized &&
            ::dailySignInController.isInitialized &&
            needsRefresh &&
            !isNoticeShowing &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            val controller = dailySignInController
            if (!controller.isDestroyed) {
                // 签到弹窗显示中但日期已变化：关闭旧弹窗
                if (controller.popup != null && controller.popupDate != RecentPlayHelper.today()) {
                    // A sign-in popup from an earlier day is closed via d(), and nothing else is
                    // shown in this call.
                    controller.popup?.d()
                    return
                }
                // 签到请求进行中或弹窗显示中，跳过
                if (controller.isLoading || controller.popup != null) return
                // The key combines today's date and the user key, for example "<today>/42" for
                // user key "42". isLoading is set before the launch, so any call made while the
                // request is running returns at the isLoading check above.
                if (controller.canOffer() as Boolean && controller.shouldShowToday()) {
                    val currentDate = RecentPlayHelper.today()
                    val userKey = DailySignInController.getUserId()
                    controller.lastCheckedKey = "$currentDate/$userKey"
                    controller.isLoading = true
                    CoroutineLauncher.launch(
                        controller.activity.lifecycleScope,
                        null,
                        null,
                        { LoadSignInInfo(userKey, controller, currentDate)() },
                        3
                    )
                    return
                }
            }
            // Reached only when the sign-in controller is destroyed or has nothing to offer today,
            // so the daily sign-in always goes first.
            noticePopupQueue.showNext()
        }
    }

    override fun onResume() {
        super.onResume()
        updateBottomBarVisibility()
        refreshBarState()
        // Cleared on every resume; tryShowNotice stays a no-op until needsRefresh is set true
        // again.
        needsRefresh = false
        val onFailure = IndexCallback(this, 6)
        // The first request runs for every user and reports failures through callback case 6. The
        // second runs only when logged in and passes RequestHandlers.ignoreHandler4 as its failure
        // handler.
        com.bumptech.glide.c_2.H(
            commonRequestModel,
            PlatformRequestCall(),
            ShopResultObserver(commonRequestModel, 8),
            { onFailure() }
        )
        if (UserSession.isLoggedIn()) {
            com.bumptech.glide.c_2.H(
                commonRequestModel,
                DefaultRequestCall(),
                ShopResultObserver(commonRequestModel, 5),
                RequestHandlers.ignoreHandler4
            )
        }
        // 需要刷新首页时，刷新各子页面
        if (UserSession.homeRefreshPending) {
            // Cleared before the refresh, so each pending request is handled once. If HomeFragment
            // has no view yet, that request is dropped.
            UserSession.homeRefreshPending = false
            val homeFragment: HomeFragment? = findHomeFragment()
            if (homeFragment != null && homeFragment.view != null) {
                val recommendFragment: RecommendFragment? =
                    homeFragment
                        .childFragmentManager
                        .fragments
                        .filterIsInstance<RecommendFragment>()
                        .firstOrNull()
                if (recommendFragment != null && recommendFragment.view != null) {
                    // The page is reset to 1 first, so loadNextPage starts again from the first
                    // page.
                    recommendFragment.page = 1
                    recommendFragment.loadNextPage()
                }
                val broadcastFragment: BroadcastFragment? =
                    homeFragment
                        .childFragmentManager
                        .fragments
                        .filterIsInstance<BroadcastFragment>()
                        .firstOrNull()
                if (broadcastFragment != null && broadcastFragment.binding != null && broadcastFragment.view != null) {
                    broadcastFragment.setNeedRefresh(true)
                    broadcastFragment.loadData()
                }
                val liveFragment: LiveFragment? =
                    homeFragment
                        .childFragmentManager
                        .fragments
                        .filterIsInstance<LiveFragment>()
                        .firstOrNull()
                // Reloads the three broadcast lists through the list view model, then the
                // fragment's own data.
                if (liveFragment != null && liveFragment.binding != null) {
                    liveFragment.getListViewModel().loadBroadcastDrama()
                    liveFragment.getListViewModel().loadBroadcastType()
                    liveFragment.getListViewModel().loadTypedList("broadcast_drama", false)
                    liveFragment.loadData()
                }
                homeFragment.refreshCurrentChild()
            }
        }
        // 已登录时刷新当前非首页 Tab
        if (UserSession.isLoggedIn()) {
            val index = currentTabIndex
            if (index != 0) {
                // Home is skipped; refreshTab only acts on positions 2 and 3, so index 1 does
                // nothing.
                refreshTab(index)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // 配置变更：不修改播放状态
        if (isChangingConfigurations) return
        updatePlayback(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Read before super.onCreate, so the restored values are already in place for anything
            // that super.onCreate triggers. The defaults 0 and 1 match the field initializers.
            currentTabIndex = savedInstanceState.getInt(KEY_INDEX_CURRENT_POSITION, 0)
            homeTabPosition = savedInstanceState.getInt(KEY_INDEX_HOME_TAB_POSITION, 1)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The connection is unbound only if one is still registered for the holder's context. Removing
     * it from connections first means a second call finds nothing and does not unbind again.
     */
    override fun onDestroy() {
        (serviceHolder?.delegate as ContextWrapper?)?.let { context ->
            RemoteServiceConnector.connections.remove(context)?.let { context.unbindService(it as ServiceConnection) }
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would still return the original intent, and both handlers
        // would miss the new extras.
        setIntent(intent)
        handleRecommendIntent()
        handleEpisodeIntent()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_INDEX_CURRENT_POSITION, currentTabIndex)
        outState.putInt(KEY_INDEX_HOME_TAB_POSITION, homeTabPosition)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Stored in a shared static field on RemoteServiceConnector, so code outside this activity
        // sees the same service reference. onServiceDisconnected clears it.
        RemoteServiceConnector.musicService = RemoteServiceStub.asInterface(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        RemoteServiceConnector.musicService = null
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            // 首页已失焦过一次时保持播放，不再暂停
            if (focusLossCount > 0 && isHomeSelected()) {
                findHomeFragment()?.findRecommendFragment()
                return
            }
            updatePlayback(false)
            return
        }
        // 只处理获取焦点的情况
        refreshBarState()

        val homeFragment: HomeFragment? = findHomeFragment()
        homeFragment?.findRecommendFragment()?.let { fragment ->
            if (hasFocus && isHomeSelected()) {
                // Playback paused by the focus loss above is resumed; the feed checks itself
                // whether it may play (host active, signed in).
                fragment.scheduleResume()
            }
        }
    }

    fun isDarkMode(): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

    /**
     * Needs both bottom tab 0 and home child tab 0. Because homeTabPosition defaults to 1, a fresh
     * start is not on the home feed.
     */
    fun isHomeSelected(): Boolean = currentTabIndex == 0 && homeTabPosition == 0

    fun updateBottomBarColor() {
        if (!::indexLayoutBinding.isInitialized) return

        // The first matching case wins, and the home feed takes precedence over dark mode. In
        // light mode, every other tab falls to the else color. Example: dark mode, currentTabIndex
        // 0, homeTabPosition 2 gives the second case.
        val backgroundColor =
            ContextCompat.getColor(
                this,
                when {
                    isHomeSelected() -> 2131034265
                    isDarkMode() && currentTabIndex == 0 && homeTabPosition != 0 -> 2131034657
                    isDarkMode() && currentTabIndex == 1 -> 2131034172
                    isDarkMode() && currentTabIndex == 2 -> 2131035301
                    isDarkMode() && currentTabIndex == 3 -> 2131035316
                    else -> 2131035824
                }
            )

        // 设置底栏背景色
        (indexLayoutBinding.e as RecyclerView).setBackgroundColor(backgroundColor)
    }

    /**
     * 设置底栏可见性
     */
    fun setBottomBarVisible(visible: Boolean) {
        if (!::indexLayoutBinding.isInitialized) return
        // GONE also removes the bar from layout, not just from view.
        val visibility = if (visible) View.VISIBLE else View.GONE
        (indexLayoutBinding.e as RecyclerView).visibility = visibility
    }

    /**
     * 切换页面
     *
     * @param index 页面索引
     * @param animated 是否同步切换 ViewPager2 页面
     */
    fun showPage(index: Int, animated: Boolean) {
        // Out-of-range indices, such as 4 with four tabs, return before any state changes.
        if (index < 0 || index >= tabItems.size) return

        // 更新当前索引
        currentTabIndex = index
        // Selection compares type keys, so exactly one item ends up selected as long as the type
        // keys stay distinct.
        val selectedItem: BottomTabItem = tabItems[index]

        // 更新数据对象的选中状态
        tabItems.forEach { item ->
            item.selected = (item.type == selectedItem.type)
        }

        bottomAdapter.notifyDataSetChanged()

        // The adapter also gets the home child position and the current tab, so it can style items
        // from them.
        bottomAdapter.apply {
            this.modeIndex = homeTabPosition
            this.themeType = currentTabIndex
            notifyDataSetChanged()
        }

        // 切换 Fragment
        if (animated) {
            // When animated is false, only the tab bar, colors and playback are updated, and the
            // pager stays on its page.
            if (::indexLayoutBinding.isInitialized) {
                // 标记为程序触发的页面切换
                isProgrammaticPageChange = true
                (indexLayoutBinding.g as ViewPager2).setCurrentItem(index, false)
                isProgrammaticPageChange = false
            }
        }

        // 更新状态栏、底栏状态、底栏颜色和背景颜色
        updateBottomBarVisibility()
        refreshBarState()
        updateBottomBarColor()
        updateBackgroundColor()

        // On home, the visible home child is refreshed and the sign-in and notice popups are
        // tried.
        if (index == 0) {
            findHomeFragment()?.refreshCurrentChild()
        }
        if (index == 0 || index == 1) {
            floatingWindow?.updateVisibility()
        }
        if (index == 0) {
            tryShowNotice()
        }
    }

    fun selectTab(index: Int) {
        // Moves the pager as well, then refreshes the tab for logged-in users unless it is home.
        showPage(index, true)
        if (UserSession.isLoggedIn() && index != 0) {
            refreshTab(index)
        }
    }

    /**
     * Only positions 2 (message) and 3 (mine) refresh anything. Each refresh checks login again
     * and needs the fragment to exist; mine also needs its view.
     */
    fun refreshTab(position: Int) {
        when (position) {
            2 -> {
                val messageFragment: MessageFragment? =
                    supportFragmentManager
                        .fragments
                        .filterIsInstance<MessageFragment>()
                        .firstOrNull()
                if (messageFragment != null) {
                    if (UserSession.isLoggedIn()) {
                        messageFragment.refresh()
                    }
                }
            }
            3 -> {
                val mineFragment: MineFragment? =
                    supportFragmentManager
                        .fragments
                        .filterIsInstance<MineFragment>()
                        .firstOrNull()
                if (mineFragment != null && mineFragment.view != null) {
                    if (UserSession.isLoggedIn()) {
                        mineFragment.observeLogin()
                        mineFragment.loadData(false)
                        // 简体中文环境下额外刷新
                        if ("zh_CN".equals("zh_CN", ignoreCase = true)) {
                            (mineFragment.adViewModel.value as CreatorApplyViewModel).refresh()
                        }
                    }
                }
            }
        }
    }

    fun updateBottomBarVisibility() {
        // Despite the name, this sets status bar appearance only. Tab 0 always counts as a dark
        // background; other tabs count as dark only in dark mode. Example: light mode, tab 2 gives
        // isDarkBackground false, so setLightStatusBars receives true.
        setupImmersiveStatusBar()
        val isDarkBackground: Boolean =
            if (currentTabIndex != 0) {
                if (isDarkMode()) {
                    val index = currentTabIndex
                    index == 1 || index == 2 || index == 3 || index == 0 && homeTabPosition != 0
                } else {
                    false
                }
            } else {
                true
            }
        setLightStatusBars(!isDarkBackground)
    }

    fun updateLayoutConstraints(isLightBottomBar: Boolean) {
        if (!::indexLayoutBinding.isInitialized) return
        // Copies the current constraints from d, then reattaches the pager's bottom, using the
        // same pager and RecyclerView IDs as createContentView. It attaches either to the parent's
        // bottom, so the pager extends under the bar, or to the top of the bottom bar.
        val constraintSet = ConstraintSet()
        constraintSet.clone(indexLayoutBinding.d as ConstraintLayout)
        if (isLightBottomBar) {
            constraintSet.connect(2131297894, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(2131297894, ConstraintSet.BOTTOM, 2131297233, ConstraintSet.TOP)
        }
        constraintSet.applyTo(indexLayoutBinding.d as ConstraintLayout)
    }

    fun updateBackgroundColor() {
        if (!::indexLayoutBinding.isInitialized) return

        // Same case order as updateBottomBarColor, and the home feed uses the same color resource
        // as the bottom bar. Here the color is applied to the root layout and the pager.
        val resolvedColor =
            ContextCompat.getColor(
                this,
                when {
                    isHomeSelected() -> 2131034265
                    isDarkMode() && currentTabIndex == 0 && homeTabPosition != 0 -> 2131034660
                    isDarkMode() && currentTabIndex == 1 -> 2131034178
                    isDarkMode() && currentTabIndex == 2 -> 2131035304
                    isDarkMode() && currentTabIndex == 3 -> 2131035333
                    else -> 2131035824
                }
            )

        // 设置所有需要背景颜色的组件
        (indexLayoutBinding.c as ConstraintLayout).setBackgroundColor(resolvedColor)
        (indexLayoutBinding.g as ViewPager2).setBackgroundColor(resolvedColor)
    }

    /**
     * Runs updatePlayback with the home-feed state on every call, so calling it from any other tab
     * pauses playback.
     */
    fun refreshBarState() {
        val isHome = isHomeSelected()
        if (isHome) {
            HomeEvents.notifyHomeSelected()
        }
        floatingWindow?.refreshState(false)
        // 仅首页选中时播放
        updatePlayback(isHome)
    }

    /**
     * 未登录时访问非首页 Tab，弹出登录提示
     */
    fun requireLogin(index: Int): Boolean {
        // Returns true for home or when logged in. Otherwise it saves the requested tab in
        // pendingLoginTab, shows the login tips with callbacks 0 and 1, and returns false so the
        // caller does not switch.
        if (index != 0) {
            if (!UserSession.isLoggedIn()) {
                // 保存用户尝试访问的页面索引
                pendingLoginTab = index
                LoginTipsLauncher.show(this, IndexCallback(this, 0), IndexCallback(this, 1))
                return false
            }
        }
        return true
    }

    /**
     * Returns the first HomeFragment among top-level fragments, or null before the pager has
     * created it.
     */
    fun findHomeFragment(): HomeFragment? =
        supportFragmentManager
            .fragments
            .filterIsInstance<HomeFragment>()
            .firstOrNull()

    fun setHomeTabPosition(position: Int) {
        if (!::indexLayoutBinding.isInitialized) return
        if (position >= 0 && position < 3) {
            pendingTabIndex = position // 保存待切换位置
            homeTabPosition = position

            // 如果当前不在首页，需要切换到首页
            if (currentTabIndex != 0) {
                showPage(0, true)
            } else {
                // Already on home: repeats showPage's refresh steps without moving the pager.
                bottomAdapter.apply {
                    this.modeIndex = homeTabPosition
                    this.themeType = currentTabIndex
                    notifyDataSetChanged()
                }
                // 刷新底栏
                updateBottomBarVisibility()
                refreshBarState()
                updateBottomBarColor()
                updateBackgroundColor()
            }

            val homeFragment: HomeFragment? = findHomeFragment()
            homeFragment?.let { fragment ->
                // 只有当 Fragment 已经创建视图时才执行切换
                fragment.view?.let {
                    // If HomeFragment has no view yet, pendingTabIndex stays set, and the
                    // requested child tab is not selected in this call.
                    pendingTabIndex?.also { index ->
                        pendingTabIndex = null
                        if (index >= 0 && index < fragment.tabs.size) {
                            fragment.selectTab(index, true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate.
         */
        const val KEY_INDEX_CURRENT_POSITION = "index_current_position"
        const val KEY_INDEX_HOME_TAB_POSITION = "index_home_tab_position"

        @JvmField
        var lastExitTime = 0L

        @JvmField
        var selectedTabId: String = "0"
    }
}
