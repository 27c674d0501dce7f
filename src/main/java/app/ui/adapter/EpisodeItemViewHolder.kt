package app.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R

/** An episode row: its title, the check mark of the selected row, and the row as background. */
class EpisodeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.tv_title)
    val checkView: View = view.findViewById(R.id.iv_check)
    val background: View = view
}
