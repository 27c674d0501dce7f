/*
 * Consumer for FeedbackDetailActivity results chosen by caseIndex. Case 0 takes a list of
 * FeedbackTypeBean and rebinds the stored detail. Any other case stores a FeedbackDetailBean as
 * activity.detail and binds it.
 */
package app.ui.callback

import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackDetailConsumer(val activity: FeedbackDetailActivity, val caseIndex: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // the value-to-label map is built but not kept
                val typeLabels = (p1 as List<FeedbackTypeBean>).associate { it.dictValue to it.dictLabel }
                // Nothing is bound while detail is still null.
                activity.detail?.let { FeedbackDetailActivity.bindDetail(activity, it) }
            }
            else -> {
                val bean = p1 as FeedbackDetailBean?
                activity.detail = bean
                // The !! throws on a null bean, and by then detail has already been set to null.
                FeedbackDetailActivity.bindDetail(activity, bean!!)
            }
        }
    }
}
