package selection

import app.adapter.ChapterItemAdapter
import app.adapter.DownloadItemAdapter

/**
 * In edit mode a tap on a row of the downloads list [adapter] selects it, or unselects it if it
 * was selected; [onChange] runs after each change.
 */
fun observeSelection(adapter: ChapterItemAdapter, onChange: () -> Unit) =
    listenToTaps(adapter, { adapter.editMode }, adapter::keyAt, adapter.selectedKeys, onChange)

/** Same for the list of episodes still downloading. */
fun observeSelection(adapter: DownloadItemAdapter, onChange: () -> Unit) =
    listenToTaps(adapter, { adapter.editMode }, adapter::keyAt, adapter.selectedKeys, onChange)

private fun listenToTaps(
    adapter: app.adapter.base.PagedAdapter<Any>,
    editMode: () -> Boolean,
    keyAt: (Int) -> String,
    selected: MutableSet<String>,
    onChange: () -> Unit
) = adapter.setOnItemClickListener { _, _, position ->
    if (editMode()) {
        val key = keyAt(position)
        if (!selected.remove(key)) selected.add(key)
        adapter.notifyItemChanged(position)
        onChange()
    }
}
