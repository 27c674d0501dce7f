/*
 * Pairs a target user's id with an integer follow state.
 */
package app.request

data class IsFollowingUiState(
    val targetUserId: String,
    val state: Int,
)
