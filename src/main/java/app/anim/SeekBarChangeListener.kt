package app.anim

import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/** Hears a video progress bar: the user's drags and the progress they set. */
interface SeekBarChangeListener {
    fun onProgressChanged(bar: ExpandableVideoProgressBar, progress: Int)

    fun onStartTrackingTouch(bar: ExpandableVideoProgressBar)

    fun onStopTrackingTouch(bar: ExpandableVideoProgressBar)

    /** The finger went down on ([dragging] true) or left the bar. */
    fun onDragStateChanged(dragging: Boolean) {}

    /** The bar's grow or shrink animation started (true) or ended. */
    fun setAnimating(animating: Boolean) {}
}
