package app.util4

/**
 * 播放状态查询与渲染回调的组合。
 */
data class Host(
    val isPlaying: () -> Boolean,
    val render: () -> Unit,
)
