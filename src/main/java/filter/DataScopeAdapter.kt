/*
 * Builds one plain TextView chip per scope in code and keeps the selected index inside the
 * adapter. updateScopes replaces both the list and the selection from outside. A tap changes the
 * selection, redraws every chip and then reports the new index to onSelect.
 */
package filter

import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorDataScopeBean

/**
 * The row of time ranges above a creator list: one chip per scope (the null scope reads "All
 * time"); tapping one selects it and reports its index to [onSelect].
 */
class DataScopeAdapter(private val onSelect: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var scopes: List<CreatorDataScopeBean?> = emptyList()
    /**
     * Starts at 0, the first chip. updateScopes does not range-check it, so an index outside the
     * list leaves no chip marked.
     */
    private var selectedIndex = 0

    /** Shows [list] with the chip at [selected] marked. */
    fun updateScopes(list: List<CreatorDataScopeBean?>, selected: Int) {
        scopes = list
        selectedIndex = selected
        // A full refresh is used because a change of selection restyles both the old chip and the
        // new one.
        notifyDataSetChanged()
    }

    /** The name the scope loader uses for [updateScopes]. */
    fun updateItems(list: List<CreatorDataScopeBean?>, selected: Int) = updateScopes(list, selected)

    override fun getItemCount(): Int = scopes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Sizes are in dp converted to pixels. For example, at density 3 the padding is 36 by 18
        // px and the end margin is 24 px.
        val density = parent.resources.displayMetrics.density
        val chip = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 13f
            setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { marginEnd = (8 * density).toInt() }
        }
        return object : RecyclerView.ViewHolder(chip) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chip = holder.itemView as TextView
        val scope = scopes[position]
        // A null scope shows the all-time label.
        chip.text = scope?.name ?: chip.context.getString(R.string.creator_scope_all_time)
        val selected = position == selectedIndex
        chip.setTextColor(ContextCompat.getColor(chip.context, if (selected) R.color.primary else R.color.coin_tab_normal))
        chip.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        // The listener is set again on every bind, so it always acts on the current holder.
        chip.setOnClickListener {
            // The position is read at tap time rather than captured at bind. NO_POSITION means the
            // holder is being removed.
            val index = holder.bindingAdapterPosition
            // Tapping the chip that is already selected does nothing, so onSelect fires only when
            // the selection changes.
            if (index == RecyclerView.NO_POSITION || index == selectedIndex) return@setOnClickListener
            selectedIndex = index
            // The chips are restyled before onSelect runs, so the highlight moves even if the
            // callback starts a reload.
            notifyDataSetChanged()
            onSelect(index)
        }
    }
}
