package app.playback

/**
 * 忽略参数的空回调。
 */
val EmptyListCallback: (Boolean, List<Any?>) -> Unit = { _, _ -> }
