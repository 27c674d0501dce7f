package app.animation

/**
 * Look of the follow badge (FollowBadgeView): fill and check colours, how many burst dots show
 * (at most 8), how far they spread, how long the plus fades (ms) and whether the badge goes away
 * once followed.
 */
data class BadgeConfig(
    val badgeColor: Int = 0xFFFF4D6A.toInt(),
    val checkColor: Int = 0xFFFF4D6A.toInt(),
    val particleCount: Int = 8,
    val spread: Float = 1f,
    val plusFadeDuration: Float = 200f,
    val hideWhenFollowed: Boolean = true,
    /** Stretches the follow animation's time (1 = 3020 ms). */
    val durationScale: Float = 1f,
)
