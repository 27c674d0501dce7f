package app.resource

/** A loaded resource: Glide's Resource. */
typealias ResourceHolder<T> = com.bumptech.glide.load.engine.Resource<T>
