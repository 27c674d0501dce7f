/*
 * Builds a sign-in gift screen from one layout, whose required child views are checked and
 * collected into binding. createContentView fills binding, and initView then uses it to set up
 * insets, the toolbar, the header image, click listeners and two lists. initData registers three
 * observers on the shared view model before passing that model to c_2.H twice, each time with its
 * own pair of handlers. binding is lateinit and must be set by createContentView before initView
 * reads it. The lazy view model and adapters are created on first use and reused afterwards.
 */
package com.talvatro.tianju.ui.activity

import app.adapter.SignInDayAdapter
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.ChangedCallback
import app.ui.callback.ScreenFactory
import app.ui.callback.SignInGiftCallback
import app.ui.callback.SignInGiftClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.SetupSelectionBinding
import app.data.db.SwitchLambda
import insets.InsetsDispatcher
import insets.InsetsListenerHelper
import app.request.AdapterViewModel
import app.request.fetchBroadcast
import app.request.FetchNoArgCoroutine
import app.request.LogMessageAction
import app.request.SignInResultHandler
import app.util1.KeyboardUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.util4.GridSpacingDecoration

class SignInGiftActivity : BaseActivity() {

    /**
     * Set only inside createContentView, after every required view was found; reading it before
     * then throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SetupSelectionBinding

    /**
     * Each lazy runs its initializer once, on the first .value, and returns that same object
     * afterwards, so every cast in initData works on one view model instance.
     */
    val viewModel = lazy(ScreenFactory.screenSeven)
    val gridAdapter = lazy(ScreenFactory.screenSix)
    val listAdapter = lazy(SwitchLambda(this, 21))

    @JvmField
    var title: String? = null
    @JvmField
    var startTimeMillis: Long = 0L

    /**
     * The observers use this activity as lifecycle owner, so LiveData delivers only while it is at
     * least started and removes them on destroy; SignInGiftCallback index 0, 1 or 2 selects the
     * handler for signInData, loginEvent and taskData.
     */
    override fun initData() {
        (viewModel.value as AdapterViewModel).signInData.observe(this, ChangedCallback(14, SignInGiftCallback(this, 0)))
        (viewModel.value as AdapterViewModel).loginEvent.observe(this, ChangedCallback(14, SignInGiftCallback(this, 1)))
        (viewModel.value as AdapterViewModel).taskData.observe(this, ChangedCallback(14, SignInGiftCallback(this, 2)))

        // signInViewModel and taskViewModel are the same cached instance, named apart only for the
        // two calls below.
        val signInViewModel = viewModel.value as AdapterViewModel
        c_2.H(
            signInViewModel,
            ::fetchBroadcast,
            SignInResultHandler(signInViewModel, 0),
            SignInResultHandler(signInViewModel, 1)
        )
        val taskViewModel = viewModel.value as AdapterViewModel
        c_2.H(
            taskViewModel,
            FetchNoArgCoroutine(),
            SignInResultHandler(taskViewModel, 4),
            LogMessageAction(1, true)
        )
    }

    override fun createContentView(): View {
        beforeInflate()
        // With a null parent and attachToRoot false, the root comes back unattached and its
        // layout_ attributes are not applied.
        val view = layoutInflater.inflate(2131492956, null, false)
        // The id checked last names the view that is missing.
        var missingId = 2131296434
        // Any null result jumps to return@run and falls through to the throw below; success leaves
        // the function from inside the block with return layout.
        run {
            if (e_2.v<ConstraintLayout>(view, 2131296434) == null) return@run
            missingId = 2131296435
            if (e_2.v<ConstraintLayout>(view, 2131296435) == null) return@run
            val layout = view as ConstraintLayout
            missingId = 2131296743
            // Some ids are only required to be present and are not kept in the binding.
            if (e_2.v<ImageView>(view, 2131296743) == null) return@run
            missingId = 2131296772
            val firstImage = e_2.v<ImageView>(view, 2131296772) ?: return@run
            missingId = 2131296810
            val secondImage = e_2.v<ImageView>(view, 2131296810) ?: return@run
            missingId = 2131296862
            val thirdImage = e_2.v<ImageView>(view, 2131296862) ?: return@run
            missingId = 2131297240
            val firstList = e_2.v<RecyclerView>(view, 2131297240) ?: return@run
            missingId = 2131297265
            val secondList = e_2.v<RecyclerView>(view, 2131297265) ?: return@run
            missingId = 2131297282
            if (e_2.v<NestedScrollView>(view, 2131297282) == null) return@run
            missingId = 2131297497
            val toolbar = e_2.v<Toolbar>(view, 2131297497) ?: return@run
            missingId = 2131297539
            val firstText = e_2.v<TextView>(view, 2131297539) ?: return@run
            missingId = 2131297563
            val secondText = e_2.v<TextView>(view, 2131297563) ?: return@run
            missingId = 2131297629
            val thirdText = e_2.v<TextView>(view, 2131297629) ?: return@run
            missingId = 2131297678
            val fourthText = e_2.v<TextView>(view, 2131297678) ?: return@run
            missingId = 2131297695
            val fifthText = e_2.v<TextView>(view, 2131297695) ?: return@run
            missingId = 2131297796
            if (e_2.v<TextView>(view, 2131297796) == null) return@run
            // The inflated root is passed twice, as the first two binding arguments.
            binding = SetupSelectionBinding(
                layout, layout, firstImage, secondImage, thirdImage, firstList, secondList, toolbar,
                firstText, secondText, thirdText, fourthText, fifthText
            )
            return layout
        }
        // getResourceName turns the numeric id into package:type/entry form for the message and
        // throws Resources.NotFoundException if the id is unknown.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {


        val typedValue = TypedValue()
        // Resolves the theme's actionBarSize, following references; for example, 56dp on a
        // 3.0-density screen gives 168 px. If the theme lacks the attribute,
        // setup_toolbar_height_base is used instead.
        val actionBarHeight = if (theme.resolveAttribute(
                android.R.attr.actionBarSize,
                typedValue,
                true
            )
        ) {
            TypedValue.complexToDimensionPixelSize(
                typedValue.data,
                resources.displayMetrics
            )
        } else {
            resources.getDimensionPixelSize(R.dimen.setup_toolbar_height_base)
        }

        // The container's padding is read once here, before any insets are applied, and is handed
        // to the listener together with the bar height.
        val initialPaddingLeft = binding.container.paddingLeft
        val initialPaddingTop = binding.container.paddingTop
        val initialPaddingRight = binding.container.paddingRight
        val initialPaddingBottom = binding.container.paddingBottom

        val container = binding.container
        val insetsListener = ActivityInsetsListener(
            initialPaddingLeft,
            initialPaddingTop,
            initialPaddingRight,
            initialPaddingBottom,
            this,
            actionBarHeight,
            9
        )
        InsetsListenerHelper.setListener(container, insetsListener)

        // Requests a fresh insets pass so the new listener runs even if insets were already
        // dispatched before it was set.
        InsetsDispatcher.requestApplyInsets(binding.container)
        // Night mode means the uiMode night bits equal UI_MODE_NIGHT_YES; dark status bar icons
        // are requested only outside night mode, and the same flag picks the navigation icon
        // drawable.
        val nightMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setAppearanceLightStatusBars(!nightMode)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            if (nightMode) R.drawable.setup_gift_icon else R.drawable.setup_go_icon
        )

        // Glide ties this load to the activity's lifecycle and center-crops the drawable to the
        // header image's bounds.
        Glide.with(this).load(R.drawable.image_load).transform(CenterCrop())
            .into(binding.headerImage as ImageView)

        binding.toolbar.setNavigationOnClickListener(SignInGiftClickListener(this, 0))
        // One listener object serves both backIcon and ruleIcon, so its index 1 handles clicks
        // from either view.
        val clickListener = SignInGiftClickListener(this, 1)
        binding.backIcon.setOnClickListener(clickListener)
        binding.ruleIcon.setOnClickListener(clickListener)
        binding.helpIcon.setOnClickListener(SignInGiftClickListener(this, 2))
        (binding.ruleText as TextView).setOnClickListener(SignInGiftClickListener(this, 3))

        // 8 dp converted to pixels (24 px at density 3.0), used as the gap between grid cells.
        val spacingPx = KeyboardUtils.dpToPx(8f)

        (binding.gridRecycler as RecyclerView).apply {
            // Four columns, so 7 items lay out as a row of 4 and a row of 3.
            layoutManager = GridLayoutManager(this@SignInGiftActivity, 4)
            adapter = gridAdapter.value as SignInDayAdapter
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full relayout of itself.
            setHasFixedSize(true)
            // Checking the count keeps a repeated call from stacking a second decoration and
            // doubling the gaps.
            if (itemDecorationCount == 0) {
                addItemDecoration(GridSpacingDecoration(4, spacingPx, false))
            }
        }

        (binding.listRecycler as RecyclerView).apply {
            // A top-to-bottom list, not reversed.
            layoutManager = LinearLayoutManager(this@SignInGiftActivity, RecyclerView.VERTICAL, false)
            adapter = listAdapter.value as app.adapter.SignInTaskProvider
            setHasFixedSize(true)
        }
    }



    // Read and written by the screen's callbacks (app/ui/callback).
    /** The points balance and rules text of the last sign-in info. */
    var pointsBalance: Long = 0L
    var pointsDescription: String? = null

    companion object {
        const val INDEX = 0
    }
}
