package extensions

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/** Row clicks of the list adapters, handed the clicked position. */
object AdapterExtensions {
    @JvmStatic
    fun setOnItemClick(adapter: BaseQuickAdapter<*, *>, action: (Int) -> Any?) = adapter.setOnItemClick(action)
}

/** Runs [action] with the position of a clicked row. */
fun BaseQuickAdapter<*, *>.setOnItemClick(action: (Int) -> Any?) {
    setOnItemClickListener { _, _, position -> action(position) }
}

/** Runs [action] with the adapter, the clicked view and the position of a clicked row. */
fun PagedAdapter<*>.setOnItemClick(action: (PagedAdapter<*>, View, Int) -> Unit) {
    setOnItemClickListener { _, view, position -> action(this, view, position) }
}

/** Observes with a plain function. */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, action: (T) -> Unit) = observe(owner, Observer { action(it) })
