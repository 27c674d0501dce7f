/*
 * Supplies two pager pages for the owner's profile, each a UserContentFragment given the profile's
 * user id and a content type through its arguments bundle.
 */
package app.profile

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class ProfilePagerAdapter(private val owner: SearchFragment) :
    FragmentStateAdapter(owner) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val contentType = when (position) {
            // Position 0 is "manju"; every other position is "broadcast_drama".
            0 -> "manju"
            else -> "broadcast_drama"
        }
        return UserContentFragment().apply {
            arguments = Bundle().apply {
                putString("user_id", owner.userId)
                putString("content_type", contentType)
            }
        }
    }
}
