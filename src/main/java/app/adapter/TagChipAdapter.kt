/*
 * Renders a list of tag names as small rounded chips built in code, with no layout file. The owner
 * assigns tags and must call notifyDataSetChanged itself. selected is fixed at construction and
 * picks a white chip fill instead of light gray.
 */
package app.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ext.dp

class TagChipAdapter(val selected: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var tags: List<String> = emptyList()

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val chip = TextView(parent.context)
        chip.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            chip.dp(18),
        ).apply {
            // The margin sits only on the end side, so the gap follows each chip, including the
            // last.
            marginEnd = chip.dp(4)
        }
        chip.setPadding(chip.dp(6), 0, chip.dp(6), 0)
        chip.textSize = 10f
        chip.gravity = android.view.Gravity.CENTER
        // Without font padding, the 10sp text stays centered inside the fixed 18dp height.
        chip.includeFontPadding = false
        chip.setTextColor(Color.parseColor("#A9AEB8"))
        chip.background = GradientDrawable().apply {
            cornerRadius = chip.dp(4).toFloat()
            setColor(if (selected) Color.WHITE else Color.parseColor("#F2F3F5"))
        }
        return BaseViewHolder(chip)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = tags[position]
    }
}
