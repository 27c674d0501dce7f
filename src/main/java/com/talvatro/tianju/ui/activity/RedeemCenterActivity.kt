/*
 * Redeem center screen. createContentView inflates the layout, checks that every required child is
 * present, and builds a ListItemBinding, throwing when any child is absent. initView reads that
 * binding, so it relies on createContentView having run first. initData passes three
 * AccountViewModel values to e, each with a ChangedCallback around a RedeemCenterCallback; the
 * three differ only in index 0, 1 and 2. initView sets up insets, the status bar and two click
 * listeners, then calls AccountViewModel.refreshDefault.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.e_2
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.ui.view.CircleImageView
import app.databinding.ListItemBinding
import androidx.core.view.ViewCompat as InsetsCompat
import app.util.ViewCompatHelper
import app.insets.WindowInsetsListener
import app.request.AccountViewModel
import app.ui.callback.ChangedCallback
import app.ui.callback.RedeemCenterClickListener
import app.ui.callback.RedeemCenterCallback
import app.ui.callback.ScreenFactory2

class RedeemCenterActivity : BaseActivity() {

    /**
     * Assigned only in createContentView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ListItemBinding
    /**
     * Created through ScreenFactory2.SCREEN_8 on first access rather than when the activity is
     * constructed.
     */
    val viewModel: AccountViewModel by lazy(ScreenFactory2.SCREEN_8)
    var cdKeyQueryBean: CdKeyQueryBean? = null
    var inputText: String = DEFAULT_VALUE
    override fun initData() {
        bindViewModels(viewModel)
        viewModel.userProfile.e(this, ChangedCallback(4, RedeemCenterCallback(this, 0)))
        viewModel.collectStatus.e(this, ChangedCallback(4, RedeemCenterCallback(this, 1)))
        viewModel.unlockResult.e(this, ChangedCallback(4, RedeemCenterCallback(this, 2)))
    }

    override fun createContentView(): View {
        prepareContentView()
        // Inflated with no parent and attachToRoot false, so the returned view is the layout's own
        // root, which is later cast and returned.
        val view = layoutInflater.inflate(2131492943, null, false)
        // Holds the ID being checked. Each step overwrites it before its lookup, so after a failed
        // lookup it names exactly the absent view for the exception below.
        var missingId = 2131296411
        val confirmButton = e_2.v(view, 2131296411) as TextView?
        if (confirmButton != null) {
            missingId = 2131296433
            // This ConstraintLayout and the two TextViews checked further down only have to exist;
            // none of them is passed to the binding.
            if ((e_2.v(view, 2131296433) as ConstraintLayout?) != null) {
                // The cast is not null-checked, so a root of another type fails here with
                // ClassCastException rather than the missing-view exception.
                val rootLayout = view as ConstraintLayout
                missingId = 2131296584
                val codeInput = e_2.v(view, 2131296584) as EditText?
                if (codeInput != null) {
                    missingId = 2131296733
                    val avatarView = e_2.v(view, 2131296733) as CircleImageView?
                    if (avatarView != null) {
                        missingId = 2131296862
                        val iconView = e_2.v(view, 2131296862) as ImageView?
                        if (iconView != null) {
                            missingId = 2131297276
                            val scrollView = e_2.v(view, 2131297276) as NestedScrollView?
                            if (scrollView != null) {
                                missingId = 2131297497
                                val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                if (toolbar != null) {
                                    missingId = 2131297679
                                    val titleView = e_2.v(view, 2131297679) as TextView?
                                    if (titleView != null) {
                                        missingId = 2131297724
                                        if ((e_2.v(view, 2131297724) as TextView?) != null) {
                                            missingId = 2131297725
                                            if ((e_2.v(view, 2131297725) as TextView?) != null) {
                                                // rootLayout fills two constructor slots, and the
                                                // nested checks guarantee every argument is non-null
                                                // here.
                                                binding = ListItemBinding(
                                                    rootLayout, confirmButton, rootLayout, codeInput, avatarView,
                                                    iconView, scrollView, toolbar, titleView
                                                )
                                                return rootLayout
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
        // Reached only when some lookup returned null; getResourceName turns that numeric ID into
        // its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val typedValue = TypedValue()
        // Uses the theme's actionBarSize when it resolves, converting the complex value to pixels
        // with the current display metrics; otherwise it falls back to a fixed dimension resource.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099974)
        }
        ViewCompatHelper.setOnApplyWindowInsetsListener(binding.contentLayout, WindowInsetsListener(actionBarHeight, 16, this))
        // Asks for a fresh insets dispatch, so the listener just set runs even if insets were
        // already dispatched to this view.
        InsetsCompat.requestApplyInsets(binding.contentLayout)
        // The ui mode is read, but this screen always uses light status bar icons
        val uiMode = resources.configuration.uiMode
        setLightStatusBars(true)
        (binding.toolbar as Toolbar).setNavigationIcon(ContextCompat.getDrawable(this, 2131689475))
        (binding.toolbar as Toolbar).setNavigationOnClickListener(RedeemCenterClickListener(0, this))
        // The toolbar navigation gets RedeemCenterClickListener index 0 and the title gets index
        // 1; the index is all that tells the two apart here.
        binding.titleView.setOnClickListener(RedeemCenterClickListener(1, this))
        AccountViewModel.refreshDefault(viewModel)
    }

    companion object {
        private const val DEFAULT_VALUE = ""
    }
}
