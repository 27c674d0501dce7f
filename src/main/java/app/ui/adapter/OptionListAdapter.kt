/*
 * Adapter with two kinds. Kind 0 lists MultipleBean titles from a list kept in source, while kind
 * 1 lists CreatorRewardSeriesOption titles from items and keeps a CallbackFactory in source. Rows
 * are replaced with withContext or extended with appendItems; both change only what kind 1 shows,
 * since kind 0 counts and binds from source. Row clicks go to ItemClickListener for kind 0 and
 * MultiClickListener for kind 1, each built with this adapter.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TextViewHolder
import app.adapter.CreatorRewardSeriesOption
import app.adapter.base.MultiClickListener
import app.event.model.MultipleBean
import picture.gallery.ItemClickListener
import core.CallbackFactory
import app.adapter.LabelViewHolder

class OptionListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    val kind: Int
    /**
     * Holds different things per kind: for kind 0 a row list set from outside, for kind 1 the
     * click callback given to the constructor.
     */
    var source: Any? = null
    var items: ArrayList<Any?> = ArrayList()

    constructor() : super() {
        kind = 0
    }

    constructor(onClick: CallbackFactory) : super() {
        kind = 1
        source = onClick
        items = ArrayList<Any?>()
    }

    /** Shows [rows] in place of the current rows. */
    fun withContext(rows: List<Any>) {
        // The list is cleared and refilled in place, keeping the same object, and then every row
        // is redrawn.
        items.clear()
        items.addAll(rows)
        notifyDataSetChanged()
    }

    /** Hands a chosen row to the click callback. */
    fun source(option: Any?) {
        (source as? CallbackFactory)?.invoke(option)
    }

    @Suppress("UNCHECKED_CAST")
    fun appendItems(options: List<Any>) {
        val list = items as ArrayList<Any?>
        // The insertion starts at the old size, so 3 rows plus 2 appended reports 2 rows inserted
        // at position 3 and leaves the first three untouched.
        val insertStart = list.size
        list.addAll(options)
        notifyItemRangeInserted(insertStart, options.size)
    }

    override fun getItemCount(): Int {
        return when (kind) {
            0 -> {
                // For kind 0, a null source shows no rows.
                val s = source as List<*>?
                s?.size ?: 0
            }
            else -> {
                (items as ArrayList<*>).size
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (kind) {
            0 -> {
                val view = inflater.inflate(2131493012, parent, false)
                LabelViewHolder(view as TextView)
            }
            else -> {
                val view = inflater.inflate(2131493044, parent, false)
                TextViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val holder0 = holder as LabelViewHolder
                val s = source as List<*>?
                if (s != null && position < s.size) {
                    val bean: MultipleBean = (source as List<*>)[position] as MultipleBean
                    holder0.label.text = bean.title
                    holder0.itemView.setOnClickListener(
                        ItemClickListener(3, this, bean)
                    )
                }
            }
            else -> {
                val holder0 = holder as TextViewHolder
                // Each kind 1 entry must be a CreatorRewardSeriesOption; any other type throws
                // ClassCastException during binding.
                val data: CreatorRewardSeriesOption = (items as ArrayList<*>)[position] as CreatorRewardSeriesOption
                (holder0.itemView as TextView).text = data.title
                // The listener gets code 6 with this adapter and the option, so a click carries
                // the bound row's data.
                holder0.itemView.setOnClickListener(
                    MultiClickListener(6, this, data)
                )
            }
        }
    }
}
