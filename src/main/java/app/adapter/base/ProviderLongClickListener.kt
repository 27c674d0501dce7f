/*
 * A typed long-click listener that turns the holder's position into a data index, minus one when
 * the adapter has a header, and passes that item to the provider. It skips unbound holders at -1
 * and always returns false, leaving the press unconsumed.
 */
package app.adapter.base

import android.view.View
import app.adapter.provider.BaseMultiItemDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProviderLongClickListener<T>(
    val viewHolder: BaseViewHolder,
    val adapter: BaseMultiItemAdapter<T>,
    val provider: BaseMultiItemDelegate<in T?, *>
) : android.view.View.OnLongClickListener {

    override fun onLongClick(view: android.view.View): Boolean {
        viewHolder.bindingAdapterPosition.takeIf { it != -1 }?.let {
            val itemPosition = it - if (adapter.hasHeader) 1 else 0
            provider.onLongClick(viewHolder, view, adapter.data[itemPosition], itemPosition)
        }
        return false
    }
}
