/*
 * Routes a callback result into one DramaViewModel field, picked by an integer mode fixed at
 * construction. Most modes cast the data and store it. Modes that carry a string drop the text and
 * signal with Unit or a Boolean, and some of them also toast it.
 */
package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesRewardBean

class ViewModelObserver(private val viewModel: DramaViewModel, private val mode:Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when(mode) {
            // A null page becomes an empty list, so observers get rows rather than null.
            0 -> viewModel.playRecordLiveData.value = (data as BasePageResponse<Any>?)?.rows ?: emptyList<Any>()
            1 -> {
                // The cast only checks the type: a null or non-String value throws before the
                // signal is sent, and the text is then discarded.
                data as String
                viewModel.hotListLiveData.value = Unit
            }
            2 -> viewModel.errorLiveData.value = true
            3 -> viewModel.tagLiveData.value = data as BasePageResponse<Any>?
            4 -> {
                data as String
                // Uses postValue instead of assigning value, as modes 15 and 25 also do.
                viewModel.categoryLiveData.postValue(Unit)
            }
            5 -> viewModel.pageLiveData.value = data as Int?
            6 -> viewModel.historyLiveData.value = data as List<*>?
            7 -> viewModel.progressLiveData.value = data as BasePageResponse<*>?
            8 -> viewModel.actorLiveData.value = data as List<Any>?
            9 -> viewModel.noticeLiveData.value = data as BasePageResponse<Any>?
            10 -> viewModel.typedListLiveData.value = data as List<Any>? ?: emptyList()
            11 -> viewModel.replyLiveData.value = data as List<*>?
            12 -> viewModel.collectLiveData.value = data as List<Any>?
            13 -> viewModel.trailerLiveData.value = data as List<Any>?
            14 -> viewModel.signLiveData.value = data as BasePageResponse<*>?
            15 -> {
                data as String
                viewModel.broadcastLiveData.postValue(Unit)
            }
            16 -> viewModel.rewardLiveData.value = data as BasePageResponse<Any>?
            17 -> viewModel.ratingLiveData.value = data as List<Any>?
            18 -> viewModel.statusLiveData.value = data as Boolean?
            19 -> if (data != null) {
                viewModel.detailLiveData.value = data as SeriesRewardBean
            } else viewModel.followLiveData.value = true
            20 -> {
                data as String
                viewModel.followLiveData.value = true
            }
            21 -> viewModel.subscribeLiveData.value = true
            22 -> viewModel.seriesLiveData.value = true
            // Failure pair of mode 22: it shows the message and sets false, so both modes share
            // one flag.
            23 -> {
                val result = data as String
                viewModel.seriesLiveData.value = false
                AppUtils.showToast(result)
            }
            24 -> viewModel.recommendLiveData.value = data as BasePageResponse<Any>?
            25 -> {
                data as String
                viewModel.searchLiveData.postValue(Unit)
            }
            26 -> viewModel.shareLiveData.value = true
            27 -> {
                AppUtils.showToast(data as String)
                viewModel.shareLiveData.value = false
            }
            // Modes 26 and 27 pair the same way on the share flag. The else branch pairs with 28
            // and catches every mode above 28 or below 0.
            28 -> viewModel.genreLiveData.value = true
            else -> {
                AppUtils.showToast(data as String)
                viewModel.genreLiveData.value = false
            }
        }
    }

    companion object {
        /** A failure handler that only shows the server's message. */
        val defaultError: (String) -> Unit = ToastCallback.MESSAGE_TOAST
    }
}
