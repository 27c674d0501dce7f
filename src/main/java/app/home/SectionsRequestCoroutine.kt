package app.home

import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesListBeanX

/**
 * Fetches the home sections (the "manju" column list) for one refresh nonce.
 */
internal class SectionsRequestCoroutine(private val nonce: String) : suspend () -> BaseResponse<List<SeriesListBeanX>> {
    override suspend fun invoke(): BaseResponse<List<SeriesListBeanX>> = loadQuery(nonce)
}
