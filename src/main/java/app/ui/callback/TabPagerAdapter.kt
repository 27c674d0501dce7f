/*
 * Supplies pager pages according to action. Type 0 gives two fans-list pages, 1 gives two purchase
 * pages, and the Fragment constructor sets 2 for a five-page layout. createFragment builds a new
 * fragment for each position and passes options in an arguments Bundle. getItemCount must stay in
 * step with the positions handled there.
 */
package app.ui.callback

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapter.FansListKind
import app.profile.ChannelListFragment
import app.profile.FansListFragment
import app.profile.PlayRecordsFragment
import app.profile.PurchaseFragment
import app.profile.SeriesListFragment
import app.profile.SeriesListFragment2

class TabPagerAdapter : FragmentStateAdapter {
    val action: Int

    /**
     * Any type other than 0 or 1 behaves like the five-page layout, since both when blocks send
     * unknown values to else.
     */
    constructor(activity: FragmentActivity, type: Int) : super(activity) {
        action = type
    }

    constructor(fragment: Fragment) : super(fragment) {
        action = 2
    }

    override fun createFragment(position: Int): Fragment {
        return when (action) {
            0 -> {
                // Position 0 is FOLLOWING and 1 is FOLLOWERS. The kind is stored by enum name.
                val kind = if (position == 0) FansListKind.FOLLOWING else FansListKind.FOLLOWERS
                FansListFragment().apply {
                    arguments = Bundle().apply {
                        putString("fans_list_kind", kind.name)
                        putBoolean("fans_list_defer_load", false)
                    }
                }
            }
            1 -> {
                // Page 1 gets redeemed true and page 0 gets false.
                val redeemed = position == 1
                PurchaseFragment().apply {
                    arguments = Bundle().apply { putBoolean("redeemed", redeemed) }
                }
            }
            else -> when (position) {
                0 -> ChannelListFragment()

                1 -> SeriesListFragment()

                2 -> SeriesListFragment2()

                3 -> PlayRecordsFragment()

                else -> {
                    // Only position 4 reaches this branch, because the count is 5. It shows
                    // FOLLOWING with deferred loading, unlike type 0, which loads immediately.
                    FansListFragment().apply {
                        arguments = Bundle().apply {
                            putString("fans_list_kind", FansListKind.FOLLOWING.name)
                            putBoolean("fans_list_defer_load", true)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return when (action) {
            0, 1 -> 2
            else -> 5
        }
    }
}
