/*
 * Loads a page of comments by converting the held PageRequestParam into a field map and passing
 * that map to the API.
 */
package app.request

import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.BasePageResponse
import app.home.ApiClient
import app.util4.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam

internal class PageRequestCall2(
    private val param: PageRequestParam
) : suspend () -> BaseResponse<BasePageResponse<CommentListBean>> {
    override suspend operator fun invoke(): BaseResponse<BasePageResponse<CommentListBean>> {
        // The conversion runs on every invocation rather than once at construction.
        return ApiClient.api().getComments(AppUtils.toFieldMap(param))
    }
}
