package app.loadmore.adapter

import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Marks an adapter that pages: it shows a load-more item at the end of its rows (BRVAH's
 * [LoadMoreModule]). The adapters are declared with either name.
 */
typealias ExpandableModule = LoadMoreModule

typealias PayloadConverter = LoadMoreModule
