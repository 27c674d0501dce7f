package app.event.model

/**
 * One playback-speed choice: its label ("1.5x"), the speed factor and whether it is the current one.
 */
data class SpeedListBean(
    val title: String,
    val value: Float,
    var isSelected: Boolean
)
