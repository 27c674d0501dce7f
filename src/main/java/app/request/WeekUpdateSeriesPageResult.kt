/*
 * Carries a fetched page along with the query date and page number it belongs to.
 */
package app.request

import com.talvatro.tianju.network.bean.BasePageResponse

data class WeekUpdateSeriesPageResult(
    val queryDate: String, val pageNum: Int,
    val page: BasePageResponse<*>
)
