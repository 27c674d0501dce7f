/*
 * Holds one gift cell's row layout together with its icon, name and points views.
 */
package app.ui.popup

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class GiftItemViewHolder(view: LinearLayout, val icon: ImageView, val name: TextView, val points: TextView) :
    RecyclerView.ViewHolder(view)
