/*
 * Routes clicks on the downloads screen by type: back, the two list tabs, the two content types,
 * edit mode, select all, and any other type acting on the selection. Tab and content switches are
 * ignored while editing or when already selected; otherwise they update activity state, refresh
 * the indicators and call startLoading. Edit mode and selections live in activeAdapter and
 * completedAdapter, whose selectedKeys are read back when the selection is acted on.
 */
package app.ui.callback

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import androidx.viewbinding.ViewBinding as EditBarBinding
import com.talvatro.tianju.ui.activity.DownloadTab
import kotlinx.coroutines.launch
import app.adapter.ChapterItemAdapter
import app.adapter.DownloadItemAdapter

/**
 * 我的下载页的多种点击处理分发。
 * 0=返回（编辑中则退出编辑），1=完成tab，2=进行中tab，3=切换到 manju，4=切换到 broadcast_drama，
 * 5=进入/退出编辑，6=全选/取消全选，默认=处理所选条目。
 */
class MyDownloadClickListener(
    val activity: MyDownloadActivity,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                // In edit mode back only leaves edit mode and does not close the screen.
                if (activity.isEditMode) {
                    activity.exitEditMode()
                } else {
                    activity.finish()
                }
            }
            1 -> {
                // A tap on the tab that is already COMPLETED does nothing, so repeat taps do not
                // restart loading.
                if (!activity.isEditMode && activity.selectedTab != DownloadTab.COMPLETED) {
                    activity.selectedTab = DownloadTab.COMPLETED
                    activity.updateTabIndicators()
                    activity.updateListVisibility()
                    activity.startLoading()
                }
            }
            2 -> {
                if (!activity.isEditMode && activity.selectedTab != DownloadTab.ACTIVE) {
                    activity.selectedTab = DownloadTab.ACTIVE
                    activity.updateTabIndicators()
                    activity.updateListVisibility()
                    activity.startLoading()
                }
            }
            3 -> {
                // As with the tabs, a tap on the content type already shown does not reload.
                if (!activity.isEditMode && activity.contentType != "manju") {
                    activity.contentType = "manju"
                    activity.updateTabColors()
                    activity.startLoading()
                }
            }
            4 -> {
                if (!activity.isEditMode && activity.contentType != "broadcast_drama") {
                    activity.contentType = "broadcast_drama"
                    activity.updateTabColors()
                    activity.startLoading()
                }
            }
            5 -> {
                if (activity.isEditMode) {
                    activity.exitEditMode()
                } else {
                    // Edit mode starts only if the visible tab's list has items; with an empty
                    // list the click has no effect.
                    val adapter = if (activity.selectedTab == DownloadTab.ACTIVE) {
                        activity.activeAdapter
                    } else {
                        activity.completedAdapter
                    }
                    if (adapter.data.isNotEmpty()) {
                        activity.isEditMode = true
                        activity.binding.titleView.text = activity.getString(2131886181)
                        activity.binding.titleView.setTextColor(activity.getColor(2131034462))
                        (activity.binding.profile as EditBarBinding).root.visibility = View.VISIBLE
                        (activity.binding.statusView as TextView).isEnabled = false
                        activity.binding.subtitleView.isEnabled = false
                        (activity.binding.extra as TextView).isEnabled = false
                        (activity.binding.footer as TextView).isEnabled = false

                        // Only the adapter for the current tab gets editMode true; the other one
                        // has its selectedKeys cleared so that no hidden items stay selected.
                        activity.activeAdapter.let { adapter ->
                            val enabled = activity.selectedTab == DownloadTab.ACTIVE
                            adapter.editMode = enabled
                            if (!enabled) {
                                adapter.selectedKeys.clear()
                            }
                            adapter.notifyDataSetChanged()
                        }
                        activity.completedAdapter.let { adapter ->
                            val enabled = activity.selectedTab == DownloadTab.COMPLETED
                            adapter.editMode = enabled
                            if (!enabled) {
                                adapter.selectedKeys.clear()
                            }
                            adapter.notifyDataSetChanged()
                        }
                        activity.updateSelectionUi()
                    }
                }
            }
            6 -> {
                if (activity.selectedTab == DownloadTab.ACTIVE) {
                    val adapter = activity.activeAdapter
                    // Select-all toggle: with 3 items and 3 selected keys the selection is
                    // cleared; with 2 of 3 or none selected, keys are rebuilt from every item. An
                    // empty list takes the else path and stays empty.
                    if (adapter.data.isNotEmpty() && adapter.selectedKeys.size == adapter.data.size) {
                        adapter.selectedKeys.clear()
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.selectedKeys.clear()
                        // Each adapter has its own keyOf, so keys are built with the helper that
                        // matches its item type.
                        adapter.data.forEach { adapter.selectedKeys.add(DownloadItemAdapter.keyOf(it)) }
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    val adapter = activity.completedAdapter
                    if (adapter.data.isNotEmpty() && adapter.selectedKeys.size == adapter.data.size) {
                        adapter.selectedKeys.clear()
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.selectedKeys.clear()
                        adapter.data.forEach { adapter.selectedKeys.add(ChapterItemAdapter.keyOf(it)) }
                        adapter.notifyDataSetChanged()
                    }
                }
                activity.updateSelectionUi()
            }
            else -> {
                // Both adapters are filtered, but only the current tab's selection is kept, so
                // keys left in the other adapter are ignored.
                val activeAdapter = activity.activeAdapter
                val selectedEpisodeItems = activeAdapter.data.filter { item ->
                    activeAdapter.selectedKeys.contains(DownloadItemAdapter.keyOf(item))
                }
                val activeItems = if (activity.selectedTab == DownloadTab.ACTIVE) selectedEpisodeItems else emptyList()

                val completedAdapter = activity.completedAdapter
                val selectedChapterItems = completedAdapter.data.filter { item ->
                    completedAdapter.selectedKeys.contains(ChapterItemAdapter.keyOf(item))
                }
                val completedSelected = if (activity.selectedTab == DownloadTab.COMPLETED) selectedChapterItems else emptyList()

                // With nothing selected no coroutine starts; the work runs in lifecycleScope, so
                // it is cancelled when the activity is destroyed.
                if (activeItems.isNotEmpty() || completedSelected.isNotEmpty()) {
                    activity.lifecycleScope.launch {
                        MyDownloadLoadCoroutine(activity, activeItems.toMutableList(), completedSelected)()
                    }
                }
            }
        }
        // Tracking runs for every type, including clicks that changed nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
