/*
 * Shows loaded images in an ImageView and keeps an animated drawable running only while the
 * lifecycle owner is started. The onStart and onStop callbacks flip the started flag and resync
 * the current drawable. The placeholder, success and error callbacks all go through setDrawable,
 * which stops the old animation, swaps in the new drawable and resyncs it. Equality and hashing
 * depend only on the wrapped view, so two targets over the same view compare equal.
 */
package app.image.target

import android.graphics.drawable.Animatable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.image.Image
import image.toDrawable

class ImageViewTarget(val view: ImageView) : DefaultLifecycleObserver, PlaybackState {

    /**
     * This stays false until onStart, so a drawable set before then is left stopped.
     */
    private var started = false

    override fun onStart(owner: LifecycleOwner) {
        started = true
        syncAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        syncAnimation()
    }

    override fun onPlaceholder(image: Image?) = setDrawable(image)

    override fun onSuccess(image: Image?) = setDrawable(image)

    override fun onError(image: Image?) = setDrawable(image)

    // Start or stop the animated drawable loaded into the image view.
    fun syncAnimation() {
        val animatable = view.drawable as? Animatable ?: return
        if (started) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    // Set a new drawable, stopping the previous animated drawable if it exists.
    fun setDrawable(image: Image?) {
        val drawable = image?.toDrawable(view.resources)
        (view.drawable as? Animatable)?.stop()
        view.setImageDrawable(drawable)
        syncAnimation()
    }

    override fun equals(other: Any?) = this === other || other is ImageViewTarget && view == other.view

    override fun hashCode() = view.hashCode()

    override fun toString() = "ImageViewTarget(view=$view)"
}
