package requests

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of an activity's ViewPager2: [count] pages, each fragment made by [factory] from its
 * position.
 */
class FactoryPagerAdapter(
    activity: FragmentActivity,
    private val count: Int,
    private val factory: (Any?) -> Any?
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment = factory(position) as Fragment
}
