package app.media

/**
 * A picked photo or video: its [path] (a content uri from Android Q on), the file's [realPath] and,
 * once cropped or compressed, the [processedPath].
 */
class MediaItem(@JvmField var path: String?) {
    @JvmField
    var realPath: String? = null

    @JvmField
    var processedPath: String? = null
}
