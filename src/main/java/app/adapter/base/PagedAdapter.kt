package app.adapter.base

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The base of the app's list adapters: rows of [layoutResId] bound by [convert], with the header,
 * footer, empty view, click and load-more support of [BaseQuickAdapter]. An adapter that pages
 * implements [app.loadmore.adapter.ExpandableModule] and gets its load-more item through
 * [loadMoreModule].
 */
abstract class PagedAdapter<T>(layoutResId: Int = 0, data: List<*>? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, @Suppress("UNCHECKED_CAST") (data as MutableList<T>?)) {

    /** The load-more module of an adapter that pages. */
    fun loadMoreModule(): BaseLoadMoreModule = loadMoreModule

    /** The rows shown, by the name the screens use ([data] of [BaseQuickAdapter]). */
    val items: MutableList<T> get() = data

    /** Whether a header row comes before the data rows. */
    val hasHeader: Boolean get() = hasHeaderLayout()

    /** The item long-click listener, if one is set. */
    val longClickListener get() = getOnItemLongClickListener()

    /** Binds [item] again with [payloads] (a partial refresh); binds nothing unless overridden. */
    open fun convertPayloads(holder: BaseViewHolder, item: T, payloads: MutableList<out Any>) {
    }

    override fun convert(holder: BaseViewHolder, item: T, payloads: List<Any>) =
        convertPayloads(holder, item, payloads.toMutableList())

    companion object {
        /** Adds [view] as the last header of [adapter]. */
        @JvmStatic
        fun addHeader(adapter: PagedAdapter<*>, view: View) {
            adapter.addHeaderView(view)
        }
    }

    // The list screens' names for replacing and appending rows; they take any list, as the
    // screens often hold the adapter star-projected.

    /** Replaces the rows with [list] (null clears them). */
    @Suppress("UNCHECKED_CAST")
    fun setItems(list: List<*>?) = setList(list as List<T>?)

    /** Replaces the rows with [list], by the name the creator centre's handler uses. */
    fun submitList(list: List<Any?>?) = setItems(list)

    /** Appends [list] after the rows. */
    @Suppress("UNCHECKED_CAST")
    fun addItems(list: List<*>?) {
        if (list != null) addData(list as Collection<T>)
    }

    // The list screens' name for the load-more module (the calls they make on it are in
    // package loadmore), and for adding a footer.

    /** The load-more module of an adapter that pages. */
    val loadMoreHelper: BaseLoadMoreModule get() = loadMoreModule

    fun loadMoreHelper(): BaseLoadMoreModule = loadMoreModule

    /** Adds [view] as the last footer. */
    fun addFooter(view: View) = addFooterView(view)
}
