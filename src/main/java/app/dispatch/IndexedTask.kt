/*
 * Runs one deferred action on an owner, chosen by mode, with index read per mode as a font failure
 * reason, a scroll position, a sheet state, a scroll token, a tab index or a confirm value. The
 * secondary constructor fixes mode 4 for a RankPagerPanel. Any mode outside 0 to 5 treats the
 * owner as a DramaTimerCustomDialog.
 */
package app.dispatch

import androidx.core.content.res.ResourcesCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RankPagerPanel
import app.profile.ChannelListFragment
import app.profile.FansListFragment
import app.profile.SeriesListFragment
import app.profile.SeriesListFragment2
import app.profile.TabbedPagerFragment
import app.util4.SessionManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.talvatro.tianju.ui.popup.DramaTimerCustomDialog

class IndexedTask(val index: Int, val mode: Int, val owner: Any?) : Runnable {

    constructor(index: Int, panel: RankPagerPanel) : this(index, 4, panel)

    override fun run() {
        when (mode) {
            0 -> (owner as ResourcesCompat.FontCallback).onFontRetrievalFailed(index)
            // This jumps without animation, while mode 3 scrolls smoothly.
            1 -> (owner as AUIVideoListView).recyclerView.scrollToPosition(index)
            2 -> {
                val behavior = owner as SideSheetBehavior<*>
                // The behavior settles its own view to the state (public setState).
                behavior.state = index
            }
            3 -> {
                val activity = owner as WeekUpdateActivity
                (activity.binding.recyclerView as RecyclerView).smoothScrollToPosition(index)
            }
            4 -> {
                val panel = owner as RankPagerPanel
                // A task whose index no longer equals the panel's scrollToken is ignored, so only
                // the latest token re-enables snapping.
                if (index == panel.scrollToken) {
                    panel.suppressSnap = false
                    // The snap callback fires only when no scroll is still pending.
                    if (panel.pendingScrollIndex == null) panel.onSnapChanged()
                }
            }
            5 -> {
                val fragment = owner as TabbedPagerFragment
                if (SessionManager.isLoggedIn() && fragment.isAdded) {
                    val fm = fragment.childFragmentManager
                    // Running pending transactions first lets just-committed child tabs be found;
                    // an index outside 0 to 4 does nothing.
                    fm.executePendingTransactions()
                    when (index) {
                        0 -> (fragment.getTabFragment(0) as? ChannelListFragment)?.tryLoadMore()
                        1 -> (fragment.getTabFragment(1) as? SeriesListFragment2)?.tryLoadMore()
                        2 -> (fragment.getTabFragment(2) as? SeriesListFragment)?.tryLoadMore()
                        3 -> fragment.getLastTabFragment()?.refreshIfAdded()
                        4 -> (fragment.getTabFragment(4) as? FansListFragment)?.let {
                            // loaded is set before loadData, so the fans tab loads once, and only
                            // after its binding exists.
                            if (!it.loaded && it.binding != null) { it.loaded = true; it.loadData() }
                        }
                    }
                }
            }
            else -> (owner as DramaTimerCustomDialog).onConfirm(index)
        }
    }
}
