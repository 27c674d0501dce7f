package app.request

import androidx.lifecycle.D_2
import app.util4.AppUtils
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam

/**
 * The comment sheet's view model: one page of comments, publishing, replying, liking and pinning.
 * Each request's answer lands in its own LiveData; a failure shows its message as a toast and
 * posts false (or null) there.
 */
class ContentViewModel : BaseViewModel() {
    /** Whether the last published comment was accepted. */
    val subscribeLiveData = D_2<Boolean>()
    /** The last page of comments. */
    val shareLiveData = D_2<BasePageResponse<*>?>()
    /** Whether the last reply was accepted. */
    val commentResultLiveData = D_2<Boolean>()
    /** The like state the server answered for the last liked comment. */
    val coverLiveData = D_2<Int?>()
    /** Whether the last pin or unpin was accepted. */
    val progressLiveData = D_2<Boolean>()
    /** The rows of the last page. */
    val pageRows = D_2<List<*>>()

    fun getCommentList(param: PageRequestParam) {
        c_2.H(this, PageRequestCall2(param), { page ->
            shareLiveData.l(page)
            pageRows.l(page.rows)
        }, { msg: String -> AppUtils.showToast(msg); shareLiveData.l(null) })
    }

    fun publishComment(param: PublishCommentParam) {
        c_2.G(this, { PublishCommentCall(param)() }, { _: Any? -> subscribeLiveData.l(true) },
            { msg: String -> AppUtils.showToast(msg); subscribeLiveData.l(false) }, RequestScope.Global)
    }

    fun replyComment(param: ReplyCommentParam) {
        c_2.G(this, ReplyCommentCall(param), { _: Any? -> commentResultLiveData.l(true) },
            { msg: String -> AppUtils.showToast(msg); commentResultLiveData.l(false) }, RequestScope.Global)
    }

    fun likeComment(commentId: String) {
        if (commentId.isBlank()) return
        c_2.H(this, TextRequestCall(commentId), { state: Int? -> coverLiveData.l(state) }, MessageHandler.toastHandler9)
    }
}
