/*
 * Binds feedback-type chips, each showing dictLabel, with the selected flag choosing between a
 * highlighted background and text color and a light grey background with hint text color.
 */
package app.adapter

import androidx.core.content.ContextCompat
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.FeedbackTypeBean

class FeedbackTypeAdapter2(layoutResId: Int, data: List<FeedbackTypeBean>?) :
    PagedAdapter<FeedbackTypeBean>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: FeedbackTypeBean) {
        helper.setText(R.id.tv_name, item.dictLabel)
        // Both branches set the background and the color, so a recycled row never keeps the
        // previous item's look.
        if (item.selected) {
            helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_green_round4)
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_B8FF3C))
        } else {
            helper.setBackgroundResource(R.id.tv_name, R.drawable.shape_F3F5F6_round4)
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.hint_light_text))
        }
    }
}
