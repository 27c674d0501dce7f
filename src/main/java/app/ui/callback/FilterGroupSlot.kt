package app.ui.callback

import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContentTypeAdapter

// One filter chip group: its list, adapter, index, filter key and whether it allows multiple selection.
data class FilterGroupSlot(
    val recyclerView: RecyclerView,
    val adapter: ContentTypeAdapter,
    val groupIndex: Int,
    val filterKey: String,
    val multiple: Boolean,
)
