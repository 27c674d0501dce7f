package app.compat

/** The options an encoder is called with: Glide's Options. */
typealias EncoderOptions = com.bumptech.glide.load.Options
