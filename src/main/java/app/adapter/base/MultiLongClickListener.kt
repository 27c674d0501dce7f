/*
 * Handles long presses for three cases chosen by kind, with owner and tag cast to that case's
 * types. The return value follows Android's contract, where true marks the long press as consumed.
 * The delegate branch always returns false. The paged branch returns true only when a listener
 * received the event. The player branch always consumes the press.
 */
package app.adapter.base

import android.view.View
import app.adapter.provider.BaseMultiItemDelegate
import app.comment2.PlayerControls
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MultiLongClickListener(
    val kind: Int,
    val owner: Any?,
    val tag: Any?
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean = when (kind) {
        0 -> {
            val holder = owner as BaseViewHolder
            val adapter = tag as BaseMultiItemAdapter<*>
            holder.bindingAdapterPosition.takeIf { it != -1 }?.let {
                val itemPosition = it - if (adapter.hasHeader) 1 else 0
                val viewType = holder.itemViewType
                @Suppress("UNCHECKED_CAST")
                val provider = adapter.delegates.value[viewType] as BaseMultiItemDelegate<Any?>
                provider.onLongClick(holder, view, adapter.data[itemPosition], itemPosition)
            }
            false
        }

        1 -> {
            val holder = owner as BaseViewHolder
            val adapter = tag as PagedAdapter<*>
            holder.bindingAdapterPosition.takeIf { it != -1 }?.let {
                val itemPosition = it - if (adapter.hasHeader) 1 else 0
                val listener = adapter.longClickListener
                // A holder at -1 or an adapter with no listener returns false.
                if (listener != null) {
                    listener.onItemLongClick(adapter, view, itemPosition)
                    true
                } else {
                    false
                }
            } ?: false
        }

        else -> {
            val control = owner as PlayerControls
            val onLongPressStart = tag as Runnable
            control.hasPendingAction = true
            control.isLongPressed = false
            control.tapCount = 0
            // Asks the overlay's parent and its ancestors not to intercept the rest of this
            // gesture.
            control.touchOverlay.parent?.requestDisallowInterceptTouchEvent(true)
            onLongPressStart.run()
            true
        }
    }
}
