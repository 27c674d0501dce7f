package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails

/**
 * Mode selects which viewModel LiveData receives the result. Any mode outside 0–28 falls to the
 * final branch.
 */
class ViewModelObserver(private val viewModel: DramaViewModel, private val mode:Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when(mode) {
            // A null page, or null rows, yields an empty list rather than null.
            0 -> viewModel.playRecordLiveData.value = ApiResult((data as BasePageResponse<Any>?)?.rows ?: emptyList<Any>())
            1 -> {
                // The cast only checks that data is a String; its value is discarded.
                data as String
                viewModel.hotListLiveData.value = null
            }
            2 -> viewModel.errorLiveData.value = null
            3 -> viewModel.tagLiveData.value = ApiResult((data as BasePageResponse<Any?>?)?.rows)
            4 -> {
                data as String
                // Uses postValue rather than setting value, so the update is delivered later on
                // the main thread.
                viewModel.categoryLiveData.postValue(ApiResult(msg = data))
            }
            5 -> viewModel.pageLiveData.value = ApiResult(msg = (data as Int?).toString())
            6 -> viewModel.historyLiveData.value = ApiResult(data as List<*>?)
            7 -> viewModel.progressLiveData.value = ApiResult(data as BasePageResponse<*>?)
            8 -> viewModel.actorLiveData.value = ApiResult(data as List<Any>?)
            9 -> viewModel.noticeLiveData.value = ApiResult(data as BasePageResponse<Any>?)
            10 -> viewModel.typedListLiveData.value = data as List<Any>? ?: emptyList()
            11 -> viewModel.replyLiveData.value = ApiResult(data as List<*>?)
            12 -> viewModel.collectLiveData.value = ApiResult(data as List<Any>?)
            13 -> viewModel.trailerLiveData.value = ApiResult(data as List<Any>?)
            14 -> viewModel.signLiveData.value = ApiResult(data as BasePageResponse<*>?)
            15 -> {
                data as String
                viewModel.broadcastLiveData.postValue(ApiResult(msg = data))
            }
            16 -> viewModel.rewardLiveData.value = ApiResult(data as BasePageResponse<Any>?)
            17 -> viewModel.ratingLiveData.value = ApiResult(data as List<Any>?)
            18 -> viewModel.statusLiveData.value = ApiResult(data as Boolean?)
            19 -> if (data != null) {
                // A non-null result sets detailLiveData; a null result marks followLiveData true
                // instead.
                viewModel.detailLiveData.value = ApiResult(data as SeriesDetails)
            } else viewModel.followLiveData.value = true
            20 -> {
                data as String
                viewModel.followLiveData.value = true
            }
            21 -> viewModel.subscribeLiveData.value = ApiResult(true)
            22 -> viewModel.seriesLiveData.value = ApiResult(true)
            23 -> {
                // On this path seriesLiveData is set false before the String is shown as a toast.
                val result = data as String
                viewModel.seriesLiveData.value = ApiResult(msg = result)
                AppUtils.showToast(result)
            }
            24 -> viewModel.recommendLiveData.value = ApiResult((data as BasePageResponse<Any>?)?.rows)
            25 -> {
                data as String
                viewModel.searchLiveData.postValue(ApiResult(msg = data))
            }
            26 -> viewModel.shareLiveData.value = ApiResult("")
            27 -> {
                AppUtils.showToast(data as String)
                viewModel.shareLiveData.value = ApiResult(msg = data)
            }
            28 -> viewModel.genreLiveData.value = ApiResult(true)
            else -> {
                // The default branch also requires a String, shows it, then sets genreLiveData
                // false.
                AppUtils.showToast(data as String)
                viewModel.genreLiveData.value = ApiResult(msg = data)
            }
        }
    }
}
