/*
 * Routes one request result into CreatorViewModel state, and the kind given at construction picks
 * the branch. The result arrives as Any? and is cast to whatever that kind expects, so a mismatch
 * throws ClassCastException. List kinds turn a null into an empty list, while other nullable
 * results either pass through or fall back to a Unit event.
 */
package app.request

import app.util4.AppUtils.showToast
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.UploadFileBean

/**
 * Kinds above 13, or negative ones, reach the else branch and must carry a String message.
 */
class ShopResultObserver(val viewModel: CreatorViewModel, val kind: Int) :
    (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null language result fires pageEvent instead of setting listData.
                val bean = p1 as DetectLanguageBean?
                if (bean == null) {
                    viewModel.pageEvent.value = Unit
                } else {
                    viewModel.listData.value = bean
                }
            }
            1 -> {
                viewModel.pageEvent.value = Unit
            }
            2 -> {
                // Null becomes an empty list, so observers never receive null here.
                viewModel.uploadResult.value = (p1 as List<*>?) ?: emptyList<Any?>()
            }
            3 -> {
                viewModel.draftList.value = Unit
            }
            4 -> {
                viewModel.creatorApplication.value = (p1 as List<*>?) ?: emptyList<Any?>()
            }
            5 -> {
                viewModel.reviewResult.value = (p1 as List<*>?) ?: emptyList<Any?>()
            }
            6 -> {
                viewModel.revenueData.value = (p1 as List<*>?) ?: emptyList<Any?>()
            }
            7 -> {
                viewModel.statusResult.value = Unit
            }

            8 -> {
                viewModel.seriesList.value =
                    p1 as AppUpdateInfoBean?
            }
            9 -> {
                // Null or blank text sends a Unit to commentList; otherwise the text goes to
                // detailResult.
                val text = p1 as String?
                if (!text.isNullOrBlank()) {
                    viewModel.detailResult.value = text
                } else {
                    viewModel.commentList.value = Unit
                }
            }
            10 -> {
                showToast(p1 as String)
                viewModel.commentList.value = Unit
            }
            11 -> {
                // Unlike kinds 2, 4, 5 and 6, a null list passes through unchanged.
                viewModel.loadingState.value = p1 as List<*>?
            }
            12 -> {
                viewModel.progress.value = true
            }
            13 -> {
                viewModel.incomeResult.value = p1 as UploadFileBean?
            }

            else -> {
                showToast(p1 as String)
                viewModel.withdrawState.value = Unit
            }
        }
    }

}
