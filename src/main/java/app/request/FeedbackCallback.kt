/*
 * Routes a callback result into FeedbackViewModel LiveData, with the branch chosen by the kind
 * fixed at construction; kinds 0 to 2 deliver loaded data, and later kinds report reply or submit
 * outcomes.
 */
package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.FeedbackMyBean
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean

class FeedbackCallback(private val vm: FeedbackViewModel, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(r: Any?) {
        when (kind) {
            0 -> vm.detailLiveData.l(r as FeedbackDetailBean?)
            // Rebuilds each type, passing true as the third argument only at index 0; three types
            // give true, false, false, and null gives an empty list.
            1 -> vm.typeList.l((r as List<FeedbackTypeBean>?).orEmpty().mapIndexed { i, it -> FeedbackTypeBean(it.dictLabel, it.dictValue, i == 0) })
            // Wraps the page rows in a BaseResponse with code 200 and an empty message; a null
            // page gives empty rows.
            2 -> vm.listLiveData.l(BaseResponse(200, "", (r as BasePageResponse<FeedbackMyBean>?)?.rows.orEmpty()))
            3 -> vm.replyResult.l(true)
            // Failure kinds expect r to be a String message, and the cast throws on null or any
            // other type.
            4 -> { AppUtils.showToast(r as String); vm.replyResult.l(false) }
            5 -> vm.submitResult.l(true)
            else -> { AppUtils.showToast(r as String); vm.submitResult.l(false) }
        }
    }
}
