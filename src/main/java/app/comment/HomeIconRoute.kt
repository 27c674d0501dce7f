/*
 * Carries everything a home icon tap needs for navigation, plus the fixed set of recognized target
 * names.
 */
package app.comment

/** 首页 icon 点击跳转数据 */
data class HomeIconRoute(
    val target: String,
    val type: String,
    val rankKey: String,
    val seriesId: String,
    val episodeId: String,
    val url: String,
) {
    companion object {
        /**
         * Exactly 21 target strings. Set.contains matches them exactly and case-sensitively.
         */
        val SUPPORTED_TARGETS = setOf(
            "app_share",
            "cache_management",
            "recommend",
            "manju",
            "ranking",
            "series_index",
            "weekly_update",
            "coin_recharge",
            "coin_order",
            "points_mall",
            "creator_apply",
            "feedback",
            "customer_service",
            "following",
            "broadcast_drama",
            "checkin",
            "redemption",
            "series_detail",
            "episode_play",
            "my_reward",
            "h5",
        )
    }
}
