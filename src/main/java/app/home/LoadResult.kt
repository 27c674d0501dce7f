/*
 * Holds the outcome of a home page load: the page, an error flag and a source label.
 */
package app.home

import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean

data class LoadResult(
    val page: HomeEpisodeCacheBean,
    val hasError: Boolean,
    val source: String,
)
