package com.bumptech.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.File

/**
 * The project's entry to Glide, kept under the name the files call: [c] or [e] gives the request
 * manager of a context, [l] starts a request for a resource class and [n] a drawable request for
 * a model.
 */
class b_2(private val manager: RequestManager) {

    /** The request manager of [activity]. */
    fun g(activity: Activity): b_2 = b_2(Glide.with(activity))

    /** A request that decodes to [resourceClass]: a file, bitmap, GIF or any drawable. */
    fun l(resourceClass: Class<*>): m_2 {
        @Suppress("UNCHECKED_CAST")
        val builder = when {
            File::class.java.isAssignableFrom(resourceClass) -> manager.asFile()
            Bitmap::class.java.isAssignableFrom(resourceClass) -> manager.asBitmap()
            GifDrawable::class.java.isAssignableFrom(resourceClass) -> manager.asGif()
            else -> manager.asDrawable()
        } as RequestBuilder<Any>
        return m_2(builder)
    }

    /** A drawable request for [model] (a URL, Uri, file or resource id). */
    fun n(model: Any?): m_2 = l(android.graphics.drawable.Drawable::class.java).C(model)

    companion object {
        @JvmStatic
        fun c(context: Context): b_2 = b_2(Glide.with(context))

        @JvmStatic
        fun e(context: Context): b_2 = b_2(Glide.with(context))
    }
}
