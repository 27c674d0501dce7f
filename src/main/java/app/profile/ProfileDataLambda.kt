/*
 * Applies incoming data to the owning SearchFragment's profile views, with the behaviour chosen by
 * caseId: a map of follow changes, a user info bean, or a follow state event. Follow paths store
 * the new state in searchMode and then call updateFollowState to redraw.
 */
package app.profile

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.UserInfoBean
import app.request.LikeEvent as FollowingChange
import app.comment.FollowChange as Change
import app.util4.AppUtils
import app.util4.ImageLoader

class ProfileDataLambda(private val owner: SearchFragment, private val caseId: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?): Unit = when (caseId) {
        0 -> {
            val changes = arg as Map<Any?, Change>
            // Keyed by the stored user id paired with the profile's user id
            changes[AppUtils.getString2("useId") to owner.userId]?.let { change ->
                if (!owner.isCurrentUser) {
                    owner.searchMode = if (change.followed) 1 else 0
                    owner.updateFollowState()
                }
            }
            Unit
        }

        1 -> {
            val user = arg as UserInfoBean
            owner.binding.tvNickname.text = user.nickname
            // A null or whitespace-only signature shows the fallback string resource instead.
            val signature = user.signature?.trim().orEmpty().ifBlank {
                owner.getString(R.string.num_candidates2)
            }
            owner.binding.tvSignature.text = signature
            ImageLoader.loadDefaultCover(owner.baseActivity(), owner.binding.ivAvatar, user.avatar)
            owner.binding.tvFollowCount.text = SearchFragment.formatCount(user.followCount)
            owner.binding.tvFansCount.text = SearchFragment.formatCount(user.fansCount)
            owner.binding.tvLikeCount.text = SearchFragment.formatCount(user.likeCount)
            Unit
        }

        2 -> {
            val change = arg as FollowingChange
            // User ids are compared as strings, so a numeric id 42 matches a profile id of "42".
            if (change.userId.toString() == owner.userId && !owner.isCurrentUser) {
                owner.searchMode = change.state
                owner.updateFollowState()
            }
            Unit
        }

        else -> {
            val change = arg as FollowingChange
            // Unlike the previous case, this also applies on the current user's own profile.
            if (change.userId.toString() == owner.userId) {
                owner.searchMode = change.state
                owner.updateFollowState()
            }
            Unit
        }
    }
}
