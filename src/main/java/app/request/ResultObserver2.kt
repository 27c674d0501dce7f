/*
 * Routes one request outcome into a CreatorViewModel field. The case index fixed at construction
 * picks the handler, which casts the untyped result and hands it to that field's l.
 * CreatorViewModel builds these in pairs, one for success and one for failure, for each request it
 * starts.
 */
package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.RevenueDataBean

class ResultObserver2(
    private val viewModel: CreatorViewModel,
    private val caseIndex: Int
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?): Unit =
        when (caseIndex) {
            0 -> invoke0(result as List<*>?)
            1 -> invoke1(result as BasePageResponse<*>?)
            2 -> invoke2(result as String)
            3 -> invoke3(result as CreatorApplicationBean?)
            4 -> invoke4(result as List<*>?)
            5 -> invoke5(result as RevenueDataBean?)
            6 -> invoke6()
            else -> invoke7(result as String)
        }

    private fun invoke0(list: List<*>?) {
        // A null list is posted as an empty list, so observers of listResult never receive null
        // from this path.
        viewModel.listResult.l(list ?: emptyList<Any?>())
    }

    private fun invoke1(response: BasePageResponse<*>?) {
        viewModel.pageResult.l(response)
    }

    private fun invoke2(msg: String) {
        AppUtils.showToast(msg)
        viewModel.errorEvent.l(Unit)
    }

    private fun invoke3(bean: CreatorApplicationBean?) {
        viewModel.creatorApplication.l(bean)
    }

    private fun invoke4(list: List<*>?) {
        viewModel.secondListResult.l(list ?: emptyList<Any?>())
    }

    private fun invoke5(bean: RevenueDataBean?) {
        viewModel.revenueData.l(bean)
    }

    private fun invoke6() {
        viewModel.submitResult.l(true)
    }

    private fun invoke7(msg: String) {
        AppUtils.showToast(msg)
        viewModel.submitResult.l(false)
    }
}
