/*
 * Bottom popup that adds bottom padding to itself so its content clears the navigation bar.
 * updateBottomPadding compares the navigation-bar and tappable-element insets with where this view
 * ends in the window. It runs from both onApplyWindowInsets and onLayout, so whichever of the two
 * arrives later settles the value. bottomInset remembers how much padding was added on the
 * previous pass, so each recalculation replaces that amount instead of stacking on top of it. On
 * attach, the popup also checks whether its content holds any text editor.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import app.util.ViewCompatHelper
import androidx.core.view.ViewCompat as WindowInsetsProvider
import com.talvatro.tianju.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.widget.SmartDragLayout
import kotlin.math.min

/**
 * 底部 popup，其 contentView 位于 window 底部
 */
abstract class NavigationBarBottomPopupView(context: Context) : BottomPopupView(context) {
    init {
        t = findViewById<SmartDragLayout>(R.id.smartDragLayout)
    }

    companion object {
        /**
         * Depth-first search that returns true as soon as the view itself or any descendant
         * reports onCheckIsTextEditor. A leaf that is not an editor, or an empty group, yields
         * false.
         */
        private fun containsEditText(parent: View): Boolean {
            if (parent.onCheckIsTextEditor()) {
                return true
            }
            if (parent is ViewGroup) {
                for (i in 0 until parent.childCount) {
                    val view = parent.getChildAt(i)
                    if (containsEditText(view)) {
                        return true
                    }
                }
            }
            return false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val contentView:View = popupImplView
        // 内容中没有可编辑的输入框时关闭该选项
        if (!containsEditText(contentView)){
            a_3.i = false
        }
        ViewCompatHelper.requestApplyInsets(this)
    }

    /**
     * Reused buffers that getLocationInWindow fills on each padding pass.
     */
    private val rootLocation = IntArray(2)
    private val selfLocation = IntArray(2)
    /**
     * Extra bottom padding currently applied on top of the layout's own padding. It stays zero
     * until a pass adds some.
     */
    private var bottomInset: Int = 0

    private fun updateBottomPadding() {
        val root = rootView
        // Before the first layout one of the heights is zero, so the pass is skipped. onLayout
        // calls it again once sizes exist.
        if (height == 0 || root.height == 0) return
        val windowInsets = WindowInsetsProvider.getRootWindowInsets(this) ?: return
        root.getLocationInWindow(rootLocation)
        getLocationInWindow(selfLocation)
        val insetsImpl = windowInsets
        // 2：导航栏，64：可点击元素
        val insets = insetsImpl.getInsets(2).bottom
        val tappableElement = insetsImpl.getInsets(64).bottom
        val navigationVisible = insetsImpl.isVisible(2)
        val rootBottom = rootLocation[1] + root.height
        val selfBottom = selfLocation[1] + height
        var padding = 0
        if (navigationVisible) {
            val minBottom = min(insets, tappableElement)
            if (minBottom > 0) {
                // Only the part of the inset that the gap below this view does not already cover
                // is padded. Example: an inset of 48 with root bottom 2000 and own bottom 1970
                // leaves a 30px gap, so padding is 18. With own bottom 1940 the result is -12,
                // which is coerced to 0.
                padding = minBottom.let { it - (rootBottom - selfBottom) }.coerceAtLeast(0)
            }
        }
        // Swaps the old extra padding for the new one. Example: paddingBottom 64 with bottomInset
        // 48 and a new padding of 0 gives 64 - 48 + 0 = 16, the layout's own value.
        if (bottomInset != padding) {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom - bottomInset + padding
            )
            bottomInset = padding
        }
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets).also {
            updateBottomPadding()
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        super.onLayout(changed, left, top, right, bottom)
        updateBottomPadding()
    }
}
