/*
 * Shows the status of a creator application, either pending or rejected, on one screen.
 * createContentView inflates the layout, checks that each required child is present and stores the
 * results in binding. initView then sets up insets, the status-bar style and click listeners, and
 * picks the first state from the launching intent's extras. initData subscribes to the view
 * model's applyStatus for the lifetime of the activity. The two show methods rewrite the same
 * icon, title, message and action views and keep the rejected flag in step with what is displayed.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.W0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import app.callbacks.ActionCallback
import app.factory.LiveDataObserver
import app.request.CreatorApplyViewModel
import app.ui.callback.ActivityInsetsListener
import app.ui.callback.CreatorApplyStatusClickListener
import app.util.requestApplyInsetsWhenAttached
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class CreatorApplyStatusActivity : BaseActivity() {

    companion object {
        /**
         * Fallback when the intent has no "audit_status" extra; 0 is not 2, so a missing extra
         * leads to the pending state.
         */
        private const val DEFAULT_STATUS = 0
    }

    /**
     * Built by a plain constructor the first time it is read, which in this class happens in
     * initView or initData.
     */
    private val viewModel: CreatorApplyViewModel by lazy {
        CreatorApplyViewModel()
    }

    lateinit var binding: W0_2
    /**
     * True only after showRejectedState and false after showPendingState, so it always matches the
     * state last drawn.
     */
    var rejected = false

    override fun createContentView(): View {
        applySystemBarStyle()
        // No parent is passed, so the root's layout params are not generated against any container
        // at inflation time.
        val view = layoutInflater.inflate(R.layout.activity_creator_apply_status, null, false)
        // Looks up each required child view; the id of the first missing one is reported
        var missingId = R.id.btn_action
        val actionButton = e_2.v(view, R.id.btn_action) as TextView?
        if (actionButton != null) {
            // This cast runs only once the first lookup has succeeded; a root that is not a
            // ConstraintLayout throws ClassCastException here.
            val root = view as ConstraintLayout
            missingId = R.id.iv_status_icon
            val statusIcon = e_2.v(view, R.id.iv_status_icon) as ImageView?
            if (statusIcon != null) {
                missingId = R.id.toolbar
                val toolbar = e_2.v(view, R.id.toolbar) as Toolbar?
                if (toolbar != null) {
                    missingId = R.id.tv_status_desc
                    val statusMessage = e_2.v(view, R.id.tv_status_desc) as TextView?
                    if (statusMessage != null) {
                        missingId = R.id.tv_status_title
                        val statusTitle = e_2.v(view, R.id.tv_status_title) as TextView?
                        if (statusTitle != null) {
                            // The root is passed twice, in the first two constructor positions.
                            binding = W0_2(root, root, actionButton, statusIcon, toolbar, statusMessage, statusTitle)
                            return root
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" form, so the message names a
        // missing toolbar as something like "…:id/toolbar".
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
        // Resolves the theme's actionBarSize and converts the complex dimension to pixels; if the
        // theme does not define it, the action_bar_height dimen is used.
        val toolbarHeight = TypedValue().run {
            if (theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    this,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.action_bar_height)
            }
        }

        // Padding is read before the listener is installed, so the listener receives the padding
        // the layout had after inflation.
        val paddingLeft = (binding.c as ConstraintLayout).paddingLeft
        val paddingTop = (binding.c as ConstraintLayout).paddingTop
        val paddingRight = (binding.c as ConstraintLayout).paddingRight
        val paddingBottom = (binding.c as ConstraintLayout).paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.c as ConstraintLayout,
            ActivityInsetsListener(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom,
                this,
                toolbarHeight,
                2
            )
        )
        (binding.c as ConstraintLayout).requestApplyInsetsWhenAttached()

        // Masks uiMode down to its night bits; in night mode the status bars are set to non-light.
        val isDarkMode =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)

        (binding.f as Toolbar).setNavigationOnClickListener(
            CreatorApplyStatusClickListener(this, 0)
        )

        (binding.d as TextView).setOnClickListener(
            CreatorApplyStatusClickListener(this, 1)
        )

        // Only the value 2 selects the rejected state. Any other value, including the default 0,
        // shows the pending state.
        if (intent.getIntExtra("audit_status", DEFAULT_STATUS) == 2) {
            showRejectedState(intent.getStringExtra("reject_reason"))
        } else {
            showPendingState()
        }

        // Called only after the state taken from the intent has been drawn.
        viewModel.loadStatus()
    }

    override fun initData() {
        // The observer is tied to this activity's lifecycle and receives updates only while the
        // activity is active.
        viewModel.applyStatus.observe(this, LiveDataObserver(
            ActionCallback(this, 13), 0
        ))
    }

    fun showPendingState() {
        rejected = false
        (binding.e as ImageView).setImageResource(R.drawable.creator_apply_status_pending)
        (binding.e as ImageView).updateLayoutParams {
            // The pending icon gets its own width and height from dimens, so swapping the drawable
            // does not keep the rejected size.
            width = resources.getDimensionPixelSize(R.dimen.dp_spacing_xs_2)
            height = resources.getDimensionPixelSize(R.dimen.creator_apply_status_icon_pending_height)
        }
        (binding.h as TextView).text = getString(R.string.creator_apply_status_pending_title)
        (binding.h as TextView).setTextColor(ContextCompat.getColor(this, R.color.primary))
        (binding.g as TextView).text = getString(R.string.creator_apply_status_pending_message)
        (binding.d as TextView).text = getString(R.string.creator_apply_status_action)
    }

    fun showRejectedState(rejectReason: String?) {
        rejected = true
        (binding.e as ImageView).setImageResource(R.drawable.creator_apply_status_rejected)
        (binding.e as ImageView).updateLayoutParams {
            width = resources.getDimensionPixelSize(R.dimen.status_rejected_icon_width)
            height = resources.getDimensionPixelSize(R.dimen.editor_footer_icon_size)
        }
        (binding.h as TextView).text = getString(R.string.creator_apply_status_rejected_title)
        (binding.h as TextView).setTextColor(ContextCompat.getColor(this, R.color.error))
        (binding.g as TextView).text = getString(
            R.string.creator_apply_status_rejected_message,
            rejectReason?.trim().orEmpty().ifBlank { getString(R.string.creator_apply_status_rejected_default_reason) }
        )
        (binding.d as TextView).text = getString(R.string.creator_apply_status_revise)
    }
}
