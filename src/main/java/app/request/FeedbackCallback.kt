package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean

/**
 * kind picks the branch and the expected type of r; a mismatched r throws ClassCastException.
 */
class FeedbackCallback(private val kind: Int, private val vm: FeedbackViewModel) : (Any?) -> Unit {
    override fun invoke(r: Any?) {
        when (kind) {
            0 -> vm.feedbackDetail.l(r as FeedbackDetailBean?)
            // Null gives an empty list; only the first type is marked selected.
            1 -> vm.feedbackTypes.l((r as List<FeedbackTypeBean>?).orEmpty().mapIndexed { i, it -> FeedbackTypeBean(it.dictLabel, it.dictValue, i == 0) })
            2 -> vm.feedbackPage.l(r as BasePageResponse<FeedbackItem>?)
            3 -> vm.actionSuccess.l(true)
            // r must be a String message here.
            4 -> { AppUtils.showToast(r as String); vm.actionSuccess.l(false) }
            5 -> vm.requestSuccess.l(true)
            else -> { AppUtils.showToast(r as String); vm.requestSuccess.l(false) }
        }
    }
}
