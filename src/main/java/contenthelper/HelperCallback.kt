package contenthelper

import app.anim.SeekBarChangeListener
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/**
 * Hears a video progress bar by the start and end of the user's drag (the bar's track touch
 * start and stop).
 */
interface HelperCallback : SeekBarChangeListener {
    fun onProgressStart(progressBar: ExpandableVideoProgressBar)

    fun onProgressEnd(progressBar: ExpandableVideoProgressBar)

    override fun onStartTrackingTouch(bar: ExpandableVideoProgressBar) = onProgressStart(bar)

    override fun onStopTrackingTouch(bar: ExpandableVideoProgressBar) = onProgressEnd(bar)
}
