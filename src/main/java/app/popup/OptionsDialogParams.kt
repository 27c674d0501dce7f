package app.popup

import app.options.CustomLayoutListener

/** How an [OptionsDialog] looks and behaves; filled in through its builder before build. */
class OptionsDialogParams {
    /** The picker's layout: a WheelView with id options1 and the buttons [customListener] wires. */
    var layoutRes: Int = 0
    var customListener: CustomLayoutListener? = null
    /** True shows the picker centred as a dialog, false along the bottom edge. */
    var isDialog: Boolean = false
    /** Whether a tap outside or Back closes the picker. */
    var cancelable: Boolean = true
    /** Text colour of the option in the middle of the wheel (0 keeps the wheel's own). */
    var color: Int = 0
}
