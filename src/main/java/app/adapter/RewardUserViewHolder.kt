package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the gift popup's user list (UserOptionAdapter mode 0); binding reads its views by id. */
class RewardUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
