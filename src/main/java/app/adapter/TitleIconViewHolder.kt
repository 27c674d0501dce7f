/*
 * Holds the owning UserOptionAdapter and looks up the title and icon views once, when the holder
 * is created.
 */
package app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R

/** 标题与图标的列表项容器。 */
class TitleIconViewHolder(
    val adapter: UserOptionAdapter,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
}
