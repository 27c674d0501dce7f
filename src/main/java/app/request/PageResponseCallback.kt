/*
 * Receives a page response and publishes it to the view model's rank data, tagged with its query
 * date and page number.
 */
package app.request

import com.talvatro.tianju.network.bean.BasePageResponse

class PageResponseCallback(
    val viewModel: DramaViewModel,
    val queryDate: String,
    val pageNum: Int
) :
    (BasePageResponse<*>?) -> Unit {

    override fun invoke(p1: BasePageResponse<*>?) {
        // A null response is dropped, leaving rankLiveData unchanged.
        p1?.let {
            viewModel.rankLiveData.value =  WeekUpdateSeriesPageResult(queryDate, pageNum, it)
        }
    }
}
