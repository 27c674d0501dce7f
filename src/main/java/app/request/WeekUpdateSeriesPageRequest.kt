/*
 * Pairs a query date with a page number to identify one page request.
 */
package app.request

data class WeekUpdateSeriesPageRequest(val queryDate: String, val pageNum: Int)
