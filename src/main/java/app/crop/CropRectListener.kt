package app.crop

import android.view.View

/**
 * A crop overlay's listener that belongs to a crop view: when the overlay's frame settles,
 * AnimatorCallback kind 10 hands the frame to [cropView]'s image.
 */
interface CropRectListener {
    val cropView: View
}
