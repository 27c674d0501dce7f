package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row whose root view is the TextView that the adapter fills. */
class TextViewHolder(view: View) : RecyclerView.ViewHolder(view)
