/*
 * A base activity that wraps its context in the saved default-language locale, then builds itself
 * in a fixed order: createContentView, initView, initData, and finally the floating player bar. On
 * resume, it recreates itself once when AppUtils reports a language change, keeping the language
 * it recreated for in the instance-state bundle so the recreated activity does not loop. It sends
 * PageEnter on resume and PageLeave with the stay duration on pause, except on SplashActivity. It
 * also offers system-bar helpers, and the many alias names all route to applySystemBarStyle,
 * setupImmersiveStatusBar, setLightStatusBars or applyTopInset.
 */
package com.talvatro.tianju.base

import compat.CodeCountDownTimer
import androidx.core.view.ViewCompat as ViewInsets
import app.tracking.events.PageTrackLambda
import app.tracking.events.PageStayTrackLambda
import app.callbacks.ActionCallback
import app.request.BaseViewModel
import app.comment.FloatingPlayerBar
import app.util4.AppUtils
import flow.ActivityEventFlow
import flow.StateFlowFactory
import locale.BaseActivityLanguageState
import binding.DBUtil
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import insets.ConfigHolder
import com.talvatro.tianju.ui.activity.LanguageSettingsActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import analytics.Analytics

/**
 * Activity基类
 *
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Holds the language this activity last recreated for, with null meaning none; onCreate
     * restores it from the bundle and onSaveInstanceState writes it back.
     */
    val languageRefreshState = BaseActivityLanguageState().apply { language = null }

    /**
     * Stays null until the end of onCreate; floatingWindow exposes it.
     */
    var pageTracker: FloatingPlayerBar? = null
    /**
     * onResume sets this and resumed, and onPause uses both, so at most one PageLeave follows each
     * PageEnter.
     */
    var resumeTimeMillis = 0L
    var resumed = false

    /**
     * Starts as false; darkMode wraps it for outside readers.
     */
    val mutableDarkMode = StateFlowFactory.create(false)

    // 外部只读
    val darkMode = ActivityEventFlow(mutableDarkMode)

    fun bindViewModels(vararg viewModels: BaseViewModel) {
        for (viewModel in viewModels) {
            // Each view model is bound with this activity passed as both the second and third
            // argument; an empty call binds nothing.
            DBUtil.bind(viewModel, this, this)
        }
    }

    fun setupImmersiveStatusBar() {
        // Lets content draw behind the system bars, so views must take the insets themselves, for
        // example through applyTopInset.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 关键：让状态栏透明，允许绘制在内容后面
        window.statusBarColor = Color.TRANSPARENT

        // 关键：让导航栏透明，允许绘制在内容后面
        window.navigationBarColor = Color.TRANSPARENT


        // Android 10+ (API 29+) 启用边缘到边缘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CodeCountDownTimer.enableEdgeToEdge(window)

            CodeCountDownTimer.setBarsTransparent(window)
        }

        // WindowInsetsControllerCompat picks the controller by API level: 30 and up, 26 to 29, below 26.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Shows the status and navigation bars again even when the window is edge-to-edge.
        controller.show(WindowInsetsCompat.Type.systemBars())
    }

    fun applySystemBarStyle() {
        // Transparent status bar; the navigation bar keeps the default light/dark scrim.
        enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
    }

    fun setLightStatusBars(isLight: Boolean) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // true asks for dark status-bar icons suited to a light background.
        controller.isAppearanceLightStatusBars = isLight
    }

    // Names that some subclasses use for the calls above.
    fun beforeInflate() = setupImmersiveStatusBar()

    fun applyEdgeToEdge() = applySystemBarStyle()

    fun initSystemBarStyle() = applySystemBarStyle()

    fun setAppearanceLightStatusBars(isLight: Boolean) = setLightStatusBars(isLight)

    /**
     * The flag argument keeps defaultFlags, so flagSize passes through unchanged.
     */
    fun applyWindowInsets(view: View, flagSize: Int) = applyTopInset(view, flagSize)

    fun setLightStatusBar(isLight: Boolean) = setLightStatusBars(isLight)

    fun initWindow() = applySystemBarStyle()

    fun prepareWindow() = applySystemBarStyle()

    fun updateSystemIcon(isLight: Boolean) = setLightStatusBars(isLight)

    fun setupWindow() = applySystemBarStyle()

    /** Shows the loading popup while [viewModel] has a request running. */
    fun observeViewModel(viewModel: BaseViewModel) = bindViewModels(viewModel)

    /** Pads [view] at the top by the status bar (its other paddings stay). */
    fun applySystemBarPadding(view: View) = applyTopInset(view, -1)

    /** Pads the screen's top bar [view] below the status bar (edge-to-edge screens). */
    fun initAppBar(view: View) = applyTopInset(view, -1)

    /**
     * Like initWindow, setupWindow and the others above, this is just another name for
     * applySystemBarStyle.
     */
    fun prepareContentView() = applySystemBarStyle()

    /** The floating player bar that this activity hosts. */
    val floatingWindow: FloatingPlayerBar?
        get() = pageTracker


    // ========== 语言切换相关 ==========

    /**
     * ✅ 子类可重写此方法来控制是否监听语言变化
     * @return true = 监听语言变化，语言切换时自动刷新；false = 不监听
     */
    open fun shouldRefreshLanguage(): Boolean {
        // LanguageSettingsActivity 不需要监听
        return this !is LanguageSettingsActivity
    }

    // 子类实现此方法，返回布局 View
    abstract fun createContentView(): View

    // 初始化视图绑定（在 ViewBinding 创建后调用）
    abstract fun initView()

    // 数据初始化（在 initView 之后调用）
    abstract fun initData()

    /**
     * ✅ 包裹 Context，设置语言（注意：这个方法在 onCreate 之前调用）
     */
    public final override fun attachBaseContext(newBase: Context) {
        // The language is read from newBase because the activity's own context does not exist yet;
        // final so that no subclass can skip the locale wrapping.
        val language = AppUtils.getDefaultLanguage(newBase)
        super.attachBaseContext(
            AppUtils.withLocale(
                newBase,
                language
            )
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        languageRefreshState.language = savedInstanceState?.getString("base_locale_refresh_language")
        super.onCreate(savedInstanceState)
        // The content view must be set before initView can find its views, and initData runs only
        // after both steps.
        setContentView(createContentView())
        initView()
        initData()
        // Created after initData, so pageTracker and floatingWindow are still null inside initView
        // and initData.
        pageTracker = FloatingPlayerBar(this, ActionCallback(this, 7)::invoke)
    }

    public override fun onPause() {
        // SplashActivity 不在这里统一上报
        if (this !is SplashActivity && !isChangingConfigurations && resumed) {
            // Cleared first, so a second onPause without a new onResume sends nothing.
            resumed = false
            // Clamped in case the clock moved back: resuming at 10000 and pausing at 9500 gives 0,
            // not -500.
            val stayDuration = (System.currentTimeMillis() - resumeTimeMillis).coerceAtLeast(0L)
            val pageName = this::class.java.simpleName
            // The route is the activity title, which may be null.
            val routePath = title?.toString()

            // 发送 PageLeave 事件
            Analytics.track(
                "PageLeave",
                PageStayTrackLambda(
                    pageName,
                    routePath,
                    stayDuration,
                    getPageExtras()
                )

            )
        }
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        // 仅当子类需要监听语言变化时才检查语言刷新逻辑
        // LanguageSettingsActivity 不需要此逻辑
        if (shouldRefreshLanguage()) {
            val currentLanguage = AppUtils.getDefaultLanguage(this)
            val isChanged = AppUtils.isLanguageChanged(this)
            if (!isChanged) {
                // Once no change is reported, the memory is cleared, so a later change triggers
                // recreation again.
                languageRefreshState.language = null
            } else if (languageRefreshState.language != currentLanguage) {
                languageRefreshState.language = currentLanguage
                recreate()
                // Returning skips PageEnter on the instance being recreated, so resumed stays
                // false and its onPause sends no PageLeave.
                return
            }
        }

        // 记录页面进入时
        if (this !is SplashActivity && !isChangingConfigurations) {
            resumeTimeMillis = System.currentTimeMillis()
            resumed = true
            val pageName = this::class.java.simpleName
            val routePath = title?.toString()

            // 发送自定义 PageEnter 事件，包含完整页面信息
            Analytics.track(
                "PageEnter",
                PageTrackLambda(
                    pageName,
                    routePath,
                    getPageExtras(),
                    0
                )
            )

        }
    }

    /**
     * Subclasses override this to attach the same extra fields to both PageEnter and PageLeave.
     */
    open fun getPageExtras(): Map<String, Any?> = emptyMap()

    public override fun onSaveInstanceState(outState: Bundle) {
        // Saved so the language chosen in onResume survives recreate().
        outState.putString("base_locale_refresh_language", languageRefreshState.language)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Has no bit 2 set, so applyTopInset keeps the caller's flagSize by default.
         */
        const val defaultFlags = 0

        /**
         * 给指定 view 设置 WindowInsets 监听
         * @param flagSize 传给 ConfigHolder 的尺寸，-1 表示填充
         * @param flag 含 2 时 flagSize 取 -1
         */
        fun BaseActivity.applyTopInset(rootView: View, flagSize: Int = 0, flag: Int = defaultFlags) {
            var flagSize = flagSize
            // For example, a flag of 2 or 3 forces -1, while 0 or 1 keeps the given size.
            if (flag and 2 > 0) {
                flagSize = -1
            }
            // Replaces any listener already set on rootView with a ConfigHolder built from
            // flagSize and true.
            ViewInsets.setOnApplyWindowInsetsListener(
                rootView,
                ConfigHolder(flagSize, true)
            )
        }
    }
}
