/*
 * Runs the cold-start splash screen: createContentView checks the layout's required views and
 * fills splashLayoutBinding, and initView makes the window edge to edge, sets texts and fonts,
 * wires clicks and starts a background thread named startup-environment-check. initData observes
 * four LiveData streams of the lazily created CreatorViewModel. loadStartupData either sends a
 * user without completed setup to InitialSetupActivity or calls beginStartup, and
 * navigateAfterSplash or navigateToMain later leave the screen. The navigated and startupStarted
 * flags, together with isFinishing and isDestroyed, let each step act at most once, and every exit
 * cancels countDownTimer and finishes this activity.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import app.ui.callback.ActivityClickListener2
import app.ui.callback.ChangedCallback
import app.ui.callback.InsetsPaddingListener3
import app.ui.popup.ComponentFactory
import app.ui.callback.SplashCallback
import app.ui.callback.SplashTask
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.bumptech.glide.k_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.view.LoadingProgressView
import app.data.db.SwitchLambda
import fonts.FontLoader
import app.home.ErrorTimingHandler
import app.home.HomeRepository
import insets.InsetsDispatcher
import insets.InsetsListenerHelper
import app.listener.TouchListener
import app.request.CreatorViewModel
import request.DismissAction
import app.request.ShopResultObserver
import tasks.CompletionCallback
import tasks.TaskHandleImpl
import app.util4.AppUtils
import app.util4.SessionManager

/**
 * 冷启动闪屏页
 */
class SplashActivity : BaseActivity() {

    lateinit var splashLayoutBinding: k_2

    /**
     * Cancelled on every navigation and in onDestroy, so its callbacks stop once this screen is
     * leaving.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * Guards beginStartup so the home load and the c_2.H call happen only once.
     */
    var startupStarted = false
    /**
     * Set before any navigation; once true, every navigation method and loadStartupData return at
     * once, so a timer tick and a tap cannot both open the next screen.
     */
    var navigated = false
    var startX = 0f
    var startY = 0f
    val viewModelLazy = lazy(ComponentFactory.CREATOR_VIEW_MODEL)
    /**
     * A blank value sends navigateAfterSplash to plain home; any other value opens
     * EpisodePlayerActivity with it as the seriesId extra.
     */
    var seriesId: String = ""

    val startupController = lazy { SwitchLambda(this, 22).invoke() }

    val viewModel: CreatorViewModel
        get() = viewModelLazy.value as CreatorViewModel

    /**
     * SplashCallback index 0 to 3 selects the handler for listData, pageEvent, loadingState and
     * progress; the observers follow this activity's lifecycle.
     */
    override fun initData() {
        viewModel.listData.observe(this, ChangedCallback(15, SplashCallback(this, 0)))
        viewModel.pageEvent.observe(this, ChangedCallback(15, SplashCallback(this, 1)))
        viewModel.loadingState.observe(this, ChangedCallback(15, SplashCallback(this, 2)))
        viewModel.progress.observe(this, ChangedCallback(15, SplashCallback(this, 3)))
    }

    fun navigateAfterSplash() {
        // Also does nothing once the activity is finishing or destroyed, so late callbacks are
        // ignored.
        if (navigated || isFinishing || isDestroyed) return

        if (!SessionManager.isLoggedIn()) {
            navigated = true
            countDownTimer?.cancel()
            // startActivities builds one back stack with the last intent on top: the login screen
            // shows first, and Back returns to home.
            startActivities(
                arrayOf(
                    SessionManager.createHomeIntent(this),
                    SessionManager.createLoginIntent(this, false, true)
                )
            )
            finish()
            return
        }
        // Blank covers both empty and whitespace-only ids; navigateToMain repeats the guard and
        // sets navigated itself.
        if (seriesId.isBlank()){
            navigateToMain()
            return
        }else{
            /**
             * 跳转分集--这里Intent
             */
            navigated = true
            countDownTimer?.cancel()
            // Same stack shape as the login case, with the episode player on top of home.
            startActivities(
                arrayOf(
                    SessionManager.createHomeIntent(this),
                    Intent(this, EpisodePlayerActivity::class.java).putExtra("seriesId", seriesId)
                )
            )
            finish()
        }
    }

    fun navigateToMain() {
        if (navigated || isFinishing || isDestroyed) return
        navigated = true
        countDownTimer?.cancel()
        startActivity(SessionManager.createHomeIntent(this))
        finish()
    }

    fun beginStartup() {
        // Once startupStarted is true, later calls return here, even if the first call has not yet
        // completed.
        if (startupStarted || isFinishing || isDestroyed) return
        startupStarted = true
        SystemClock.elapsedRealtime()
        // The returned handle is cast to TaskHandleImpl to attach a completion callback wrapping a
        // new ErrorTimingHandler; the cast throws ClassCastException if load returns another
        // handle type.
        val task = HomeRepository.load(HomeRepository.currentParams(), true)
        val errorHandler = ErrorTimingHandler()
        (task as TaskHandleImpl).onCompletion(true, CompletionCallback(errorHandler, 1))
        val creatorViewModel = viewModel
        c_2.H(
            creatorViewModel,
            DismissAction(1, null),
            ShopResultObserver(creatorViewModel, 11),
            ShopResultObserver(creatorViewModel, 12)
        )
    }

    /** Runs after the language detection (first start, no saved language). */
    fun continueLaunch() = loadStartupData()

    /**
     * Until the first-run country and language setup is completed it opens InitialSetupActivity,
     * which goes on to home; otherwise it loads the home data and the splash images (beginStartup
     * runs at most once).
     */
    fun loadStartupData() {
        if (navigated || isFinishing || isDestroyed) return
        // The flag defaults to false, so when no value is stored this branch is always taken.
        if (!AppUtils.getBoolean2("initial_setup_completed", false)) {
            // navigated is set first, so a pending timer or tap cannot navigate again while
            // InitialSetupActivity opens.
            navigated = true
            countDownTimer?.cancel()
            startActivity(Intent(this, InitialSetupActivity::class.java))
            finish()
            return
        }
        beginStartup()
    }

    /** A tap on the splash image or its button opens the image's series, as navigateAfterSplash does. */
    fun onSplashContentClick() = navigateAfterSplash()

    override fun createContentView(): View {
        beforeInflate()
        val view = layoutInflater.inflate(2131493293, null, false)
        // The id checked last names the view that is missing.
        var missingId = 2131296462
        // Each required id is tried in order; the first one that yields null ends the run block
        // and is reported by name below.
        run {
            val contentLayout = e_2.v<ConstraintLayout>(view, 2131296462) ?: return@run
            missingId = 2131296778
            val firstImage = e_2.v<ImageView>(view, 2131296778) ?: return@run
            missingId = 2131296849
            val secondImage = e_2.v<ImageView>(view, 2131296849) ?: return@run
            missingId = 2131296925
            // This view only has to exist and is not passed on to the binding.
            if (e_2.v<LinearLayout>(view, 2131296925) == null) return@run
            missingId = 2131296930
            val buttonLayout = e_2.v<LinearLayout>(view, 2131296930) ?: return@run
            missingId = 2131297372
            val progressView = e_2.v<LoadingProgressView>(view, 2131297372) ?: return@run
            missingId = 2131297526
            val firstText = e_2.v<TextView>(view, 2131297526) ?: return@run
            missingId = 2131297755
            val secondText = e_2.v<TextView>(view, 2131297755) ?: return@run
            missingId = 2131297802
            val thirdText = e_2.v<TextView>(view, 2131297802) ?: return@run
            missingId = 2131297878
            val spaceView = e_2.v<View>(view, 2131297878) ?: return@run
            val root = view as ConstraintLayout
            splashLayoutBinding = k_2(
                root, contentLayout, firstImage, secondImage, buttonLayout, progressView,
                firstText, secondText, thirdText, spaceView, 4
            )
            return root
        }
        // getResourceName gives package:type/entry for the message and throws
        // Resources.NotFoundException for an unknown id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {

        // With decor fitting off, content draws under the status and navigation bars, which are
        // made transparent; the insets listener set below is what pads the content back in.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // From API 28, SHORT_EDGES lets the window extend into a display cutout on the short
        // edges; older levels lack this field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        // From API 29 the system may add a contrast scrim behind transparent bars; turning
        // enforcement off keeps them fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
        val isNightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // The status bar icons stay light here in both modes; only the navigation bar icons follow
        // night mode, turning dark in day mode.
        setAppearanceLightStatusBars(false)

        // WindowInsetsControllerCompat picks the implementation by SDK level: 30 and above, 26 to 29, below 26.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightNavigationBars = !isNightMode

        // Two dimension resources, read in pixels, are passed to the padding listener together
        // with this activity.
        val firstDimension = resources.getDimensionPixelSize(2131099938)
        val secondDimension = resources.getDimensionPixelSize(2131099931)
        InsetsListenerHelper.setListener(
            splashLayoutBinding.b as ConstraintLayout,
            InsetsPaddingListener3(this, secondDimension, firstDimension, 1)
        )
        // Requests an insets pass so the new listener applies its padding right away.
        InsetsDispatcher.requestApplyInsets(splashLayoutBinding.b as ConstraintLayout)
        (splashLayoutBinding.h as TextView).text = getString(R.string.app_name)
        val titleText = splashLayoutBinding.h as TextView
        // A restricted context gets null, which keeps the default typeface; otherwise FontLoader
        // supplies the font with the arguments as given.
        titleText.typeface = if (isRestricted) null else FontLoader.loadFont(
            this,
            2131230720,
            TypedValue(),
            0,
            null,
            false,
            false
        )
        (splashLayoutBinding.j as TextView).text = getString(R.string.app_default_content)
        (splashLayoutBinding.j as TextView).isVisible = false


        (splashLayoutBinding.i as TextView).setOnClickListener(ActivityClickListener2(this, 0))
        (splashLayoutBinding.d as ImageView).setOnClickListener(ActivityClickListener2(this, 1))
        (splashLayoutBinding.f as LinearLayout).setOnClickListener(ActivityClickListener2(this, 2))
        // One TouchListener instance is shared by two views.
        val touchListener = TouchListener(this, 1)
        (splashLayoutBinding.d as ImageView).setOnTouchListener(touchListener)
        (splashLayoutBinding.f as LinearLayout).setOnTouchListener(touchListener)
        // SplashTask runs on its own named thread, off the main thread; the name appears in thread
        // dumps.
        Thread(
            SplashTask(this, 0),
            "startup-environment-check"
        ).start()
    }

    /**
     * Cancels the timer before the base teardown, so no tick reaches a destroyed activity.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

}
