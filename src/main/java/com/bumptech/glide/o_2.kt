package com.bumptech.glide

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions

/** Request options the project shares, under the name the files use. */
object o_2 {
    /** Decodes animated images as GIFs. */
    @JvmField
    val l: RequestOptions = RequestOptions.decodeTypeOf(GifDrawable::class.java).lock()

    /** Only fetches the source into the disk cache, at low priority, as for a file download. */
    @JvmField
    val m: RequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
        .priority(Priority.LOW).skipMemoryCache(true)
}
