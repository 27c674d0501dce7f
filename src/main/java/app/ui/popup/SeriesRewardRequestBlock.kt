package app.ui.popup

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import com.talvatro.tianju.network.bean.UserInfoBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Loads the gift popup's data in parallel: the gift list and the user's info (coin balance).
 * [type] names the reward list the popup shows (2 = gifts for a series).
 */
class SeriesRewardRequestBlock(private val type: Int) :
    suspend (CoroutineScope) -> Pair<BaseResponse<List<SeriesRewardGiftBean>>, BaseResponse<UserInfoBean>> {
    override suspend fun invoke(scope: CoroutineScope): Pair<BaseResponse<List<SeriesRewardGiftBean>>, BaseResponse<UserInfoBean>> {
        val gifts = scope.async { ApiClient.getService().getRewardGifts() }
        val user = scope.async { ApiClient.getService().getUserInfo() }
        return gifts.await() to user.await()
    }
}
