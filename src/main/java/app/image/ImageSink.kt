package app.image

import android.graphics.Bitmap
import app.transition.ImageTransition

/** Receives a loaded bitmap (a Glide target's shape). */
interface ImageSink {
    fun onBitmapReady(bitmap: Bitmap, transition: ImageTransition?)
}
