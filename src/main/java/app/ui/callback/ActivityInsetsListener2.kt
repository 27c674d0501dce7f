/*
 * Applies system-bar insets to the root view of either the forgot-password screen or the register
 * screen, chosen by mode. The navigation-bar insets are added to the view's left, right and bottom
 * padding. The status-bar top inset is not added to the top padding; it is added to the top
 * margins of three child views instead. The insets are returned as received. Mode 0 casts activity
 * to ForgetPasswordActivity and any other mode casts it to RegisterActivity, so a mismatched pair
 * throws a ClassCastException on the first insets pass.
 */
package app.ui.callback

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.ForgetPasswordActivity
import com.talvatro.tianju.ui.activity.RegisterActivity

/**
 * The padding values are the base padding, and each pass adds the current insets to them rather
 * than to the view's current padding. Because of this, repeated insets dispatches do not pile up.
 */
class ActivityInsetsListener2(
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val activity: BaseActivity,
    private val titleMargin: Int,
    private val contentMargin: Int,
    private val footerMargin: Int,
    private val mode: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        target: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        when (mode) {
            0 -> {
                val forgetPasswordActivity = activity as ForgetPasswordActivity
                // 1 = status bars, 2 = navigation bars
                val topInset = insets.getInsets(1).top
                val bars = insets.getInsets(2)
                // Top padding stays at its base value because the status-bar height is carried by
                // the margins below. For example, with titleMargin 16 and a 24 px status bar,
                // iconView gets a top margin of 40.
                target.setPadding(
                    paddingLeft + bars.left,
                    paddingTop,
                    paddingRight + bars.right,
                    paddingBottom + bars.bottom,
                )
                (forgetPasswordActivity.binding.iconView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    titleMargin + topInset
                (forgetPasswordActivity.binding.secondTextView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    topInset + contentMargin
                (forgetPasswordActivity.binding.badgeView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    topInset + footerMargin
                // Returning the insets unconsumed lets them keep propagating to child views.
                return insets
            }
            else -> {
                // Same layout as mode 0, but the binding is read from RegisterActivity.
                val registerActivity = activity as RegisterActivity
                val topInset = insets.getInsets(1).top
                val bars = insets.getInsets(2)
                target.setPadding(
                    paddingLeft + bars.left,
                    paddingTop,
                    paddingRight + bars.right,
                    paddingBottom + bars.bottom,
                )
                (registerActivity.binding.iconView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    titleMargin + topInset
                (registerActivity.binding.secondTextView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    topInset + contentMargin
                (registerActivity.binding.badgeView.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    topInset + footerMargin
                return insets
            }
        }
    }
}
