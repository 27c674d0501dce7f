package app.gif

/** An animated GIF: Glide's GifDrawable. */
typealias GifImage = com.bumptech.glide.load.resource.gif.GifDrawable
