/*
 * Handles a tap on one option of a filter group: it updates the selected flags in that group's
 * adapter, turns the selection into a value for the group's filter key in the activity's params,
 * and reloads from page one.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.ui.activity.FilterActivity
import app.adapter.base.PagedAdapter

internal class FilterOptionToggle(
    private val activity: FilterActivity,
    private val clickState: FilterGroupSlot
) : (PagedAdapter<*>, View, Int) -> Unit {
    override fun invoke(adapter: PagedAdapter<*>, view: View, position: Int) {
        val filterKey = clickState.filterKey
        if (filterKey.isBlank()) return
        val optionsAdapter = clickState.adapter
        val clicked = optionsAdapter.items.getOrNull(position) as FilterOptionBean? ?: return
        val options = optionsAdapter.items.filterIsInstance<FilterOptionBean>()
        val multiple = clickState.multiple
        if (multiple) {
            if (position == 0) {
                // the first entry excludes all others
                options.forEachIndexed { index, option -> option.selected = index == 0 }
            } else {
                options.firstOrNull()?.selected = false
                options[position].selected = !options[position].selected
                // Deselecting the last specific option falls back to the first entry, so the group
                // is never left with nothing selected.
                if (options.drop(1).none { it.selected }) {
                    options.firstOrNull()?.selected = true
                }
            }
        } else {
            options.forEachIndexed { index, option -> option.selected = index == position }
        }
        optionsAdapter.notifyDataSetChanged()
        val value = if (multiple) {
            // Only specific picks are joined; with values A and B picked the key gets "A,B", and
            // with the first entry alone it gets an empty string.
            options.drop(1).filter { it.selected }.joinToString(",", transform = FilterOptionBean::value)
        } else {
            clicked.value
        }
        activity.params.put(filterKey, value)
        activity.pageNum = 1
        activity.reload()
    }
}
