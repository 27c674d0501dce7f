package com.bumptech.glide

import android.widget.ImageView
import com.bumptech.glide.request.BaseRequestOptions

/** A Glide request being built, under the project's name for it; each step returns the request. */
class m_2(private val builder: RequestBuilder<Any>) {

    /** Applies [options]. */
    fun a(options: BaseRequestOptions<*>): m_2 = m_2(builder.apply(options))

    fun d(options: BaseRequestOptions<*>): m_2 = a(options)

    /** Loads the drawable resource [resId]. */
    fun B(resId: Int): m_2 = m_2(builder.load(resId))

    /** Loads [model]. */
    fun C(model: Any?): m_2 = m_2(builder.load(model))

    /** Crops to fill the target. */
    fun f(): m_2 = m_2(builder.centerCrop())

    /** Shows the drawable resource [resId] when the load fails. */
    fun e(resId: Int): m_2 = m_2(builder.error(resId))

    /** Decodes at [width] x [height] pixels. */
    fun i(width: Int, height: Int): m_2 = m_2(builder.override(width, height))

    /** Starts the load into [view]. */
    fun A(view: ImageView) {
        builder.into(view)
    }
}
