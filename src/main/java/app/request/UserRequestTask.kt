package app.request

import app.home.ApiClient
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.FollowerUserBean

/** One page of the users whose names match a keyword ([params]: keyword, pageNum, pageSize). */
class UserRequestTask(private val params: HashMap<String, String>) : suspend () -> BaseResponse<BasePageResponse<FollowerUserBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<FollowerUserBean>> = ApiClient.service.searchUsers(params)
}
