package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * The pin switch of the comment actions. The popup handles taps itself, so a tap does not flip
 * the switch; [isAnimatedChecked] flips it with the thumb animation.
 */
class CommentPinSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Switch(context, attrs) {

    var isAnimatedChecked: Boolean
        get() = isChecked
        set(value) {
            super.setChecked(value)
        }

    override fun toggle() {
        // Left to the click listener.
    }

    override fun setChecked(checked: Boolean) {
        // Without animation: jump straight to the state.
        super.setChecked(checked)
        jumpDrawablesToCurrentState()
    }
}
