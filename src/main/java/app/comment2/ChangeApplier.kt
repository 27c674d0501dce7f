/*
 * Applies change events to an EpisodeActionController, chosen by action code: 0 takes one
 * CollectionChange, any other code a map of FollowChange values. Changes for other users are
 * skipped; each kept follow change stores its state and bumps the shared count under key
 * viewerId/creatorId, for example u1/c9.
 */
package app.comment2

import app.comment.FollowChange

class ChangeApplier(
    private val owner: EpisodeActionController,
    private val action: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> { val change = p1 as CollectionChange; if (change.user == EpisodeActionController.currentUserId()) owner.updateSeriesStatus(change, change.collected); return }
            else -> { val changes = (p1 as Map<*, FollowChange>).values; changes.filter { fc -> owner.isCurrentUser(fc.viewerId) }.forEach { fc -> val eventKey = "${fc.viewerId}/${fc.creatorId}"; owner.followStates[eventKey] = fc.followed; EpisodeActionController.followCounts[eventKey] = ((EpisodeActionController.followCounts[eventKey] ?: 0) + 1); owner.updateFollowForSeries(fc.creatorId, fc.followed, fc.creatorId == EpisodeActionController.currentUserId()) }; return }
        }
    }
}
