package app.util

import android.view.View
import app.adapter.base.PagedAdapter

/**
 * Click helpers for the list adapters: a listener set through here runs at most once per 500 ms,
 * and the times of the last accepted clicks are shared by every list in the app.
 */
object CursorUtil {
    /** The last accepted click on a list card (0 = none yet). */
    @JvmField var lastClickTime = 0L
    /** The last accepted item click of an adapter set up here (0 = none yet). */
    @JvmField var lastItemClickTime = 0L
    /** The last accepted child-view click (0 = none yet). */
    @JvmField var lastItemChildClickTime = 0L

    private const val INTERVAL_MS = 500L

    /** Runs [action] for an item click unless another item click was accepted less than 500 ms ago. */
    @JvmStatic
    fun setOnItemClick(adapter: PagedAdapter<*>, action: (PagedAdapter<*>, View, Int) -> Unit) {
        adapter.setOnItemClickListener { clicked, view, position ->
            val now = System.currentTimeMillis()
            if (lastItemClickTime == 0L || now - lastItemClickTime >= INTERVAL_MS) {
                lastItemClickTime = now
                action(clicked as PagedAdapter<*>, view, position)
            }
        }
    }

    @JvmStatic
    fun setOnItemClickListener(adapter: PagedAdapter<*>, action: (PagedAdapter<*>, View, Int) -> Unit) =
        setOnItemClick(adapter, action)

    /** Runs [action] for a click on a row's child view unless another was accepted less than 500 ms ago. */
    @JvmStatic
    fun setOnItemChildClick(adapter: PagedAdapter<*>, action: (PagedAdapter<*>, View, Int) -> Unit) {
        adapter.setOnItemChildClickListener { clicked, view, position ->
            val now = System.currentTimeMillis()
            if (lastItemChildClickTime == 0L || now - lastItemChildClickTime >= INTERVAL_MS) {
                lastItemChildClickTime = now
                action(clicked as PagedAdapter<*>, view, position)
            }
        }
    }
}
