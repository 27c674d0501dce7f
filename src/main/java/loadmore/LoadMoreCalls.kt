package loadmore

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule

/**
 * The calls the list screens make on an adapter's load-more module
 * ([app.adapter.base.PagedAdapter.loadMoreHelper]), by their names.
 */

/** Shows the no-more-data item: the last page has come. */
fun BaseLoadMoreModule.showNoMore() = loadMoreEnd()

/** Turns the load-more item on or off (on again after a refresh). */
fun BaseLoadMoreModule.setAllowLoadMore(allow: Boolean) {
    isEnableLoadMore = allow
}

/** Runs [load] when the load-more item comes into view. */
fun BaseLoadMoreModule.setLoadMoreListener(load: () -> Unit) =
    setOnLoadMoreListener(object : OnLoadMoreListener {
        override fun onLoadMore() = load()
    })
