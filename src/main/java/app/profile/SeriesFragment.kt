/*
 * Builds the user-center screen: header counters and shortcuts, a four-column grid of service
 * entries wrapped in loading, empty and error layers, and pull-to-refresh. initView must run
 * before loadData or updateLoadState, because it sets moreServicesLoadService. On each resume with
 * a logged-in user, observeLogin and loadData start the user-info and list requests. isLoading and
 * dataRequested block repeated requests, and stopRefreshing closes the spinner only once both
 * flags are false.
 */
package app.profile

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.diskcache.CallbackDispatcher
import app.adapter.MoreServiceAdapter
import base.BaseFragment
import binding.BindingInflater
import com.kingja.loadsir.core.LoadLayout
import app.databinding.UserCenterBinding
import app.dispatch2.ActionLambda
import app.holder.TaggedHolder
import java.util.Locale
import kotlinx.coroutines.Job as LaunchedJob
import app.media.SessionEventHandler as EmptyCallback
import app.media.ClickTagResolver as ErrorCallback
import app.media.DefaultSessionHandler as LoadingCallback
import app.data.MediaSessionConfig
import ui.holder.PrebuiltViewHolder
import com.kingja.loadsir.callback.Callback as StateCallback
import app.util4.SessionManager
import app.request.AccountViewModel
import app.request.CreatorApplyViewModel
import app.request.CreatorViewModel
import app.request.RequestScope
import app.request.databaseHolder

class SeriesFragment : BaseFragment() {

    lateinit var binding: UserCenterBinding
    /**
     * Resolved on first use; observeData and observeLogin cast it to AccountViewModel, as the
     * other two lazies are cast to their view models where used.
     */
    val loginViewModel = lazy(ComponentFactory(0, 22))
    val adViewModel = lazy(ComponentFactory(0, 20))
    val seriesRepository = lazy(ComponentFactory(0, 19))
    /**
     * Assigned in initView; loadData and updateLoadState read it, so calling them earlier throws
     * on the lateinit field.
     */
    lateinit var moreServicesLoadService: TaggedHolder
    /**
     * Kept so onDestroyView can cancel an unfinished load.
     */
    var loadJob: LaunchedJob? = null

    /**
     * loadData returns early while this is true; onDestroyView clears it, and stopRefreshing waits
     * for it to be false.
     */
    var isLoading = false
    var dataRequested = false   // 已发起用户数据请求时不再重复拉取
    var hasCache = false        // 已有数据时加载不再显示骨架
    var keyword = ""
    var source = ""
    var scrollPosition: Int? = null
    var pageSize = 0

    @Suppress("UNCHECKED_CAST")
    val adapter = lazy(ComponentFactory(0, 21)) as Lazy<MoreServiceAdapter>

    override fun createView(inflater: LayoutInflater): View {
        binding = BindingInflater.inflate(layoutInflater, 2131493171, null) as UserCenterBinding
        return binding.root
    }

    override fun initView() {
        updateTint()
        binding.clCreator.visibility = if ("zh_CN".equals("zh_CN", ignoreCase = true))
            View.VISIBLE else View.GONE
        binding.refreshLayout.setColorSchemeResources(2131035461)

        binding.recyclerView.let { rv ->
            rv.layoutManager = GridLayoutManager(rv.context, 4)
            rv.adapter = adapter.value as MoreServiceAdapter
            rv.itemAnimator = null
        }
        (adapter.value as MoreServiceAdapter).setOnItemClickListener(MoreServiceClickListener(this))
        val registry = MediaSessionConfig()
        registry.addHandler(LoadingCallback().apply { context = requireContext() })
        registry.addHandler(EmptyCallback().apply { context = requireContext() })
        registry.addHandler(ErrorCallback().apply { context = requireContext() })
        // The loading, empty and error layers are registered with the fragment's context; the
        // wrapper registered around recyclerView becomes moreServicesLoadService.
        val loadSir = TaggedHolder(0)
        loadSir.target = registry
        val loadService = loadSir.register(binding.recyclerView)
        moreServicesLoadService = loadService
        val loadLayout = loadService.target as LoadLayout
        loadLayout.a(ErrorCallback::class.java)
        // 错误页上的重试按钮
        (loadLayout.a.get(ErrorCallback::class.java) as StateCallback).getView()
            .findViewById<View>(2131296412).setOnClickListener(SeriesClickListener(this, 3))
        // With hasCache false this shows the loading layer; with cached data it depends on whether
        // the adapter has items.
        updateLoadState()
        binding.refreshLayout.setOnRefreshListener(MoreServiceClickListener(this))

        binding.iconTwo.setOnClickListener(SeriesClickListener(this, 4))
        binding.versionText.text = getString(2131886723, "2.1.2")
        binding.iconThree.setOnClickListener(SeriesClickListener(this, 5))
        binding.levelText.setOnClickListener(SeriesClickListener(this, 6))
        binding.infoLayoutA.setOnClickListener(SeriesClickListener(this, 7))
        binding.infoLayoutB.setOnClickListener(SeriesClickListener(this, 8))
        binding.infoLayoutC.setOnClickListener(SeriesClickListener(this, 9))
        binding.headerLayout.setOnClickListener(SeriesClickListener(this, 11))
        binding.footerLayout.setOnClickListener(SeriesClickListener(this, 10))
        binding.bottomLayout.setOnClickListener(SeriesClickListener(this, 12))
        // Counters start at zero; setCounts passes each value through formatCount.
        binding.phoneText.text = "0"
        binding.couponText.text = "0"
        setCounts(0, 0, 0)

        // 数量文字与其标签共用同一个点击
        run {
            val click = SeriesClickListener(this, 0)
            binding.messageText.setOnClickListener(click)
            binding.cartText.setOnClickListener(click)
            val selectClick = SeriesClickListener(this, 1)
            binding.orderText.setOnClickListener(selectClick)
            binding.favoriteText.setOnClickListener(selectClick)
            val addressClick = SeriesClickListener(this, 2)
            binding.addressText.setOnClickListener(addressClick)
            binding.incomeText.setOnClickListener(addressClick)
        }
    }

    override fun observeData() {
        (loginViewModel.value as AccountViewModel).userLiveData.e(this, FunctionObserver(0, ProfileUpdateHandler(this, 0)))
        if ("zh_CN".equals("zh_CN", ignoreCase = true)) {
            (adViewModel.value as CreatorApplyViewModel).loadV1Data.e(this, FunctionObserver(0, ProfileUpdateHandler(this, 1)))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on each resume, so a day/night switch made while paused is applied.
        updateTint()
        // 仅登录后拉取用户数据
        if (SessionManager.isLoggedIn()) {
            observeLogin()
            loadData(false)
            if ("zh_CN".equals("zh_CN", ignoreCase = true)) (adViewModel.value as CreatorApplyViewModel).refresh()
        }
    }

    fun loadData(isRefresh: Boolean) {
        // Prevents overlapping loads, for example when onResume fires again before the previous
        // request ends.
        if (isLoading) return
        val binding = binding
        isLoading = true
        // The loading layer appears only for a non-refresh load with no cached data;
        // loadData(true), or any call once hasCache is true, leaves the current layer.
        if (!hasCache && !isRefresh) moreServicesLoadService.showCallback(LoadingCallback::class.java)
        val viewModel = seriesRepository.value as CreatorViewModel
        val onSuccess = CallbackDispatcher(19, this, binding)
        val onError = ActionLambda(16, this, binding)
        // The returned job is stored so onDestroyView can cancel it; the error message String is
        // dropped and onError runs with no arguments.
        loadJob = com.bumptech.glide.c_2.G(
            viewModel,
            ::databaseHolder,
            onSuccess,
            { _: String -> onError() },
            RequestScope.None,
        )
    }

    fun observeLogin() {
        // A second call while the first request is pending returns here, so only one fetchUserInfo
        // runs at a time.
        if (dataRequested) return
        dataRequested = true
        (loginViewModel.value as AccountViewModel).fetchUserInfo {
            // The user info request has ended; the pull-to-refresh closes once the list is idle too.
            dataRequested = false
            stopRefreshing(this)
        }
    }

    fun updateLoadState() {
        // Without cached data the loading layer is shown whatever the adapter holds.
        if (!hasCache) {
            moreServicesLoadService.showCallback(LoadingCallback::class.java)
            return
        }
        // With cached data, an empty adapter falls through to the empty layer.
        if ((adapter.value as MoreServiceAdapter).items.isNotEmpty()) (moreServicesLoadService.target as LoadLayout).b(PrebuiltViewHolder::class.java)
        else moreServicesLoadService.showCallback(EmptyCallback::class.java)
    }

    /** 夜间模式给图标着色，日间清除着色。 */
    fun updateTint() {
        // Returns when createView has not yet set binding, since reading the lateinit field would
        // throw.
        if (!::binding.isInitialized) return
        // For example, a uiMode whose night bits equal UI_MODE_NIGHT_YES tints the icons, while
        // UI_MODE_NIGHT_NO clears them.
        val night = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
        val tint = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), 2131035824))
        listOf(binding.iconOne, binding.iconThree).forEach {
            if (night) {
                it.imageTintList = tint
            } else {
                it.imageTintList = null
                // Any color filter is cleared as well as the tint list.
                it.clearColorFilter()
            }
        }
    }

    /** 设数量。 */
    fun setCounts(cart: Int, favs: Int, address: Int) {
        // For example, 1500 shows as "1.5k" and 12 shows as "12".
        binding.cartText.text = formatCount(cart)
        binding.favoriteText.text = formatCount(favs)
        binding.incomeText.text = formatCount(address)
    }

    override fun onDestroyView() {
        // Clearing isLoading here lets loadData start again when the view is recreated.
        loadJob?.cancel(null)
        isLoading = false
        // The adapter outlives the view; detaching it lets the RecyclerView be released with the
        // view.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    companion object {
        /** 两个请求都结束后才收起下拉刷新。 */
        @JvmStatic
        fun stopRefreshing(fragment: SeriesFragment) {
            // Called after the user-info request ends; if the list load is still running, the
            // spinner stays.
            if (!fragment.dataRequested && !fragment.isLoading) {
                fragment.binding.refreshLayout.isRefreshing = false
            }
        }

        /** >= 1000 用「1.2k」格式。 */
        @JvmStatic
        fun formatCount(n: Int): String {
            // Below 1000 the number is shown as is, so 999 gives "999".
            if (n < 1000) return n.toString()
            val k = n / 1000.0
            // Exact thousands drop the decimal, so 2000 gives "2k"; other values keep one decimal
            // with a dot in every locale, so 1234 gives "1.2k".
            return if (n % 1000 == 0) "${n / 1000}k" else
                String.format(Locale.US, "%.1fk", k)
        }
    }
}
