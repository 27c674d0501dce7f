/*
 * Sets padding and header heights from window insets for one of two screens, chosen by which
 * secondary constructor built the listener. The root keeps its stored top padding and adds the
 * navigation bar's left, right and bottom insets to the other sides. The top background image and
 * the toolbar each grow by the status bar's top inset, and the toolbar takes that inset as top
 * padding. Because the base padding and heights are captured at construction, each inset dispatch
 * recomputes from the same base instead of stacking onto the previous result.
 */
package app.ui.callback

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import app.profile.SearchFragment

/**
 * The constructor is private so the mode tag always matches the target's type; each public
 * constructor sets the tag that the cast in onApplyWindowInsets expects.
 */
class InsetsPaddingListener2 private constructor(
    private val mode: Int,  // 0: EditProfileActivity, 1: SearchFragment
    private val paddingLeft: Int,
    private val paddingTop: Int,
    private val paddingRight: Int,
    private val paddingBottom: Int,
    private val target: Any,
    private val statusBarHeight: Int,
    private val toolbarHeight: Int
) : OnApplyWindowInsetsListener {

    // 用于EditProfileActivity
    constructor(
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int,
        activity: com.talvatro.tianju.ui.activity.EditProfileActivity,
        statusBarHeight: Int,
        toolbarHeight: Int
    ) : this(
        mode = 0,
        paddingLeft = paddingLeft,
        paddingTop = paddingTop,
        paddingRight = paddingRight,
        paddingBottom = paddingBottom,
        target = activity,
        statusBarHeight = statusBarHeight,
        toolbarHeight = toolbarHeight
    )

    // 用于SearchFragment
    constructor(
        target: SearchFragment,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int,
        statusBarHeight: Int,
        toolbarHeight: Int
    ) : this(
        mode = 1,
        paddingLeft = paddingLeft,
        paddingTop = paddingTop,
        paddingRight = paddingRight,
        paddingBottom = paddingBottom,
        target = target,
        statusBarHeight = statusBarHeight,
        toolbarHeight = toolbarHeight
    )

    override fun onApplyWindowInsets(root: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Any mode other than 0 or 1 leaves every view untouched and still returns the insets.
        when (mode) {
            0 -> { // EditProfileActivity配置
                val activity = target as com.talvatro.tianju.ui.activity.EditProfileActivity
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())

                // With a base padding of 16 on each side and a navigation bar bottom inset of 48,
                // the bottom padding becomes 64 while the top stays 16, because the header views
                // take up the status bar area.
                root.setPadding(
                    paddingLeft + navigationBars.left,
                    paddingTop,
                    paddingRight + navigationBars.right,
                    paddingBottom + navigationBars.bottom
                )

                // 处理顶部背景图
                val ivTopBg = activity.binding.bottomRightSize as android.view.View
                // The cast requires the image's parent to be a ConstraintLayout; any other parent
                // throws.
                val layoutParams = ivTopBg.layoutParams as ConstraintLayout.LayoutParams
                // With statusBarHeight 200 and a status bar inset of 72, the image becomes 272
                // tall.
                layoutParams.height = statusBarHeight + statusBars.top
                // Assigning the params back, rather than only changing the object, is what asks
                // the view to lay itself out again.
                ivTopBg.layoutParams = layoutParams

                // 处理工具栏
                val toolbar = activity.binding.bottomRightCorner as android.view.View
                val containerParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // With toolbarHeight 56 and a status bar inset of 72, the toolbar becomes 128
                // tall. The top padding of 72 set below then leaves 56 for its content.
                containerParams.height = toolbarHeight + statusBars.top
                toolbar.layoutParams = containerParams
                // Bottom padding is forced to 0 whatever it was before, while left and right keep
                // their current values.
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    statusBars.top,
                    toolbar.paddingRight,
                    0
                )
            }
            1 -> { // SearchFragment配置
                val fragment = target as SearchFragment
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars =
                    if (fragment.requireActivity() is com.talvatro.tianju.ui.activity.IndexActivity) {
                        Insets.NONE
                    } else {
                        insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    }

                // 应用padding
                root.setPadding(
                    paddingLeft + navigationBars.left,
                    paddingTop,
                    paddingRight + navigationBars.right,
                    paddingBottom + navigationBars.bottom
                )

                // 处理顶部背景图
                val ivTopBg = fragment.binding.ivTopBg
                // As in mode 0, the image's parent must be a ConstraintLayout or the cast throws.
                val ivTopBgParam = ivTopBg.layoutParams as ConstraintLayout.LayoutParams
                ivTopBgParam.height = statusBarHeight + statusBars.top
                ivTopBg.layoutParams = ivTopBgParam

                // 处理工具栏
                val toolbar = fragment.binding.toolbar
                val toolbarParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // This uses the same arithmetic as mode 0: the stored toolbar height plus the
                // status bar inset.
                toolbarParams.height = toolbarHeight + statusBars.top
                toolbar.layoutParams = toolbarParams
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    statusBars.top,
                    toolbar.paddingRight,
                    0
                )
            }
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
