/*
 * Records one follow or unfollow of a creator by a viewer.
 */
package app.comment

data class FollowChange(val viewerId: String, val creatorId: String, val followed: Boolean) {
    override fun toString(): String = "Change(viewerId=$viewerId, creatorId=$creatorId, followed=$followed)"
}
