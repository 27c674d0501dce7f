package com.talvatro.tianju.network

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import com.talvatro.tianju.network.bean.SeriesRewardSummaryBean
import kotlin.coroutines.cancellation.CancellationException

/**
 * The creator reward screen's requests, called from a coroutine. A failed request (an error or an
 * answer other than code 0 / 200) gives an empty list or null; cancellation passes through.
 */
object CreatorRepository {

    /** The time ranges the creator data can be filtered by (those with a name, start and end). */
    suspend fun getDataScopes(): List<CreatorDataScopeBean> =
        data { ApiClient.service.getDataScopes() }.orEmpty()
            .filter { !it.name.isNullOrBlank() && !it.startTime.isNullOrBlank() && !it.endTime.isNullOrBlank() }

    /** One page of the rewards the creator's series received. */
    suspend fun getRewardRecords(params: Map<String, String?>): List<SeriesReceivedRewardBean> =
        data { ApiClient.service.getReceivedRewards(params) }?.rows.orEmpty()

    /** The reward totals, of one series or (blank id) of all the creator's series. */
    suspend fun getRewardSummary(seriesId: String?): SeriesRewardSummaryBean? =
        data { ApiClient.service.getRewardSummary(seriesId.orEmpty()) }

    /** One page of series (the creator's works when params name a userId). */
    suspend fun getWorks(params: Map<String, String?>): List<SeriesListBean> =
        data { ApiClient.service.getSeriesList(params) }?.rows.orEmpty()

    private suspend fun <T> data(call: suspend () -> BaseResponse<T>): T? =
        try {
            val response = call()
            if (response.code == 0 || response.code == 200) response.data else null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
}
