/*
 * Shows two contact rows, for the service email and the QQ group. createContentView binds both
 * rows, the toolbar and the title from the inflated layout and throws with the resource name of
 * the first missing view. initView sets up the toolbar, the row titles and click listeners, and
 * asks the view model for the "service_email" and "service_qq" config values. initData then hands
 * configValue an observer built around ActionCallback case 12.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.anim.ClickListener
import app.ui.callback.ContactUsCopyListener
import app.callbacks.ActionCallback
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ContactUsBinding as WeekUpdateBinding
import app.databinding.ItemBinding as ContactRowBinding
import app.factory.LiveDataObserver
import app.insets.WindowInsetsListener
import app.request.CreatorViewModel

/**
 * 联系我们页面：客服邮箱与 QQ
 */
class ContactUsActivity : BaseActivity() {

    /**
     * Set only by createContentView, which initView needs before it runs.
     */
    lateinit var binding: WeekUpdateBinding

    val viewModel by lazy { CreatorViewModel() }


    override fun createContentView(): View {


        applySystemBarStyle()
        val root = layoutInflater.inflate(R.layout.activity_contact_us, null, false)
        // 记录当前查找的控件 ID，缺失时用于报错
        var missingViewId = R.id.row_email
        val rowEmail = e_2.v<View>(root, R.id.row_email)
        if (rowEmail != null) {
            val rowEmail2 = ContactRowBinding.bindItem(rowEmail)
            missingViewId = R.id.row_qq
            val rowQq = e_2.v<View>(root, R.id.row_qq)
            if (rowQq != null) {
                val rowQq2 = ContactRowBinding.bindItem(rowQq)
                missingViewId = R.id.toolbar
                val toolbar = e_2.v(root, R.id.toolbar) as Toolbar?
                if (toolbar != null) {
                    missingViewId = R.id.title_view
                    val titleView = e_2.v(root, R.id.title_view) as TextView?
                    if (titleView != null) {
                        val contentLayout = root as ConstraintLayout
                        binding = WeekUpdateBinding(contentLayout, rowEmail2, rowQq2, toolbar, titleView, 3)
                        return contentLayout
                    }
                }
            }
        }
        // missingViewId is moved to each next ID before its lookup, so the message names the first
        // view that was not found.
        val missingId = root.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun initView() {
        setupImmersiveStatusBar()
        val typedValue = TypedValue()
        val actionBarSize = (if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.action_bar_default_height)
        })

        // Case 4 here, with the resolved action bar size, sets up this screen's insets handling.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, WindowInsetsListener(actionBarSize, 4, this))

        ViewCompat.requestApplyInsets(binding.root)
        val nightMode = resources.configuration.uiMode
        val darkTheme = (nightMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!darkTheme)

        (binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(this, if (darkTheme) R.drawable.svg_back else R.drawable.svg_back_black)
        (binding.toolbar as Toolbar).setNavigationOnClickListener(ClickListener(this, 7))
        (binding.titleView as TextView).setText(R.string.contact_us)
        // Both rows are wired the same way: the whole row uses copy case 0 and its icon uses case
        // 1, each holding that row's binding.
        val rowEmail = binding.rowEmail as ContactRowBinding
        rowEmail.titleView.setText(R.string.email_contact_us)
        rowEmail.rootView.setOnClickListener(ContactUsCopyListener(this, rowEmail, 0))
        rowEmail.iconView.setOnClickListener(ContactUsCopyListener(this, rowEmail, 1))
        val rowQq = binding.rowQq as ContactRowBinding
        rowQq.titleView.setText(R.string.qq_communication_group)
        rowQq.rootView.setOnClickListener(ContactUsCopyListener(this, rowQq, 0))
        rowQq.iconView.setOnClickListener(ContactUsCopyListener(this, rowQq, 1))
        // Both keys are requested, and their values reach configValue, which initData observes.
        viewModel.updateConfig("service_email")
        viewModel.updateConfig("service_qq")
    }

    override fun initData() {
        viewModel.configValue.e(this, LiveDataObserver(ActionCallback(this, 12), '\u0000'))
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }
}
