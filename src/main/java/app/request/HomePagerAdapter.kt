package app.request

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pager of the home screen's top tabs (three pages in a fragment) and of the ranking kinds
 * (one page per kind in HomePhbActivity): [factory] makes the fragment of a position.
 */
class HomePagerAdapter : FragmentStateAdapter {
    private val count: Int
    private val factory: (Int) -> Any?

    /** The three home top tabs inside [fragment]. */
    constructor(fragment: Fragment, factory: (Int) -> Any?) : super(fragment) {
        this.count = 3
        this.factory = factory
    }

    /** [count] pages inside [activity]. */
    constructor(activity: FragmentActivity, count: Int, factory: (Int) -> Any?) : super(activity) {
        this.count = count
        this.factory = factory
    }

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment = factory(position) as Fragment
}
