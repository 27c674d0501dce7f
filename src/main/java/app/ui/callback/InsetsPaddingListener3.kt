/*
 * Pads views around the system bars through a window insets listener. Mode 0 casts the activity to
 * FeedbackDetailActivity, sizes the toolbar under the status bar and lifts titleView above the
 * navigation bar. Any other mode casts it to SplashActivity, pushes the skip view below the top
 * bar and pads the root's bottom. The wrong activity for a mode throws ClassCastException.
 */
package app.ui.callback

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.SplashActivity

import kotlin.math.max

/**
 * Mode 0 fits the feedback detail toolbar and reply button to the system bars,
 * any other mode fits the splash skip button and root layout.
 */
class InsetsPaddingListener3(private val activity: BaseActivity, private val baseInset: Int, private val bottomInset: Int, private val mode: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            0 -> {
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val act = activity as FeedbackDetailActivity
                val toolbar = act.binding.labelView as Toolbar
                val layoutParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // The toolbar height grows by the status bar height. With a 24 px bar and a
                // baseInset of 56, it becomes 80 px.
                layoutParams.height = statusBarInsets.top + baseInset
                toolbar.layoutParams = layoutParams
                
                val paddingLeft = toolbar.paddingLeft
                val paddingRight = toolbar.paddingRight
                // The top padding equals the status bar height, so the content stays in the
                // original baseInset band. Bottom padding is forced to 0, and the side padding is
                // kept.
                toolbar.setPadding(paddingLeft, statusBarInsets.top, paddingRight, 0)

                val actionLayout = act.binding.titleView
                val actionLayoutParams = actionLayout.layoutParams as ConstraintLayout.LayoutParams
                // bottomInset is added on top of the navigation bar height. Reassigning
                // layoutParams makes the view lay out again.
                actionLayoutParams.bottomMargin = navigationBarInsets.bottom + bottomInset
                actionLayout.layoutParams = actionLayoutParams
            }
            else -> {
                val verticalInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val act = activity as SplashActivity
                val skipButton = act.splashLayoutBinding.i as TextView
                val skipButtonLayoutParams = skipButton.layoutParams as ConstraintLayout.LayoutParams
                // In this mode bottomInset is used as the top margin offset below the system bar.
                skipButtonLayoutParams.topMargin = verticalInsets.top + bottomInset
                skipButton.layoutParams = skipButtonLayoutParams

                // baseInset acts here as a minimum bottom padding. A 48 px bar gives 48, and no
                // bar gives baseInset.
                val container = act.splashLayoutBinding.b as ConstraintLayout
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    max(verticalInsets.bottom, baseInset)
                )
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
