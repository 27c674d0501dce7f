/*
 * Requests "manju" play records from the server, merges them through PlayRecordManager and returns
 * the first merged record. A non-200 code, missing data or an empty list all yield null.
 */
package app.util4

import app.home.ApiClient
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.PageRequestParam
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class FetchLatestPlayRecordLambda {
    suspend fun invoke(scope: CoroutineScope): PlayRecordsBean? {
        // Any thrown failure other than cancellation returns null, the same result as when the cloud has no records.
        return try {
            // 调用API获取云端记录
            val response = ApiClient.getService().getPlayRecords(
                AppUtils.toFieldMap(
                    PageRequestParam(1, 1, type = "manju")
                )
            )
            // Both checks must pass; a 200 response without data still counts as no records.
            val cloudRecords = if (response.code == 200 && response.data != null) {
                response.data!!.rows
            } else {
                emptyList()
            }
            if (cloudRecords.isEmpty()) {
                return null
            }
            // 使用PlayRecordManager的公共方法合并云端记录
            val mergedRecords = PlayRecordManager.mergePlayRecords(cloudRecords)

            // 返回合并后的第一条记录
            mergedRecords.firstOrNull()
        } catch (e: CancellationException) {
            // Rethrown so the coroutine still cancels; the Throwable catch below would otherwise
            // turn cancellation into a null result.
            throw e
        } catch (e: Throwable) {
            // 出错时返回 null
            null
        }
    }
}
