/*
 * Holds a single TextView that is both the row's root view and its label.
 */
package app.adapter

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LabelViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)
