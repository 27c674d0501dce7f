package app.compat

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import resource.ResourceHandle

/** A bitmap resource shown as a drawable of [resources]. */
class DrawableResource(private val resources: Resources, private val bitmap: ResourceHandle) : ResourceHandle {
    override fun get(): Any = BitmapDrawable(resources, bitmap.get() as Bitmap)
}
