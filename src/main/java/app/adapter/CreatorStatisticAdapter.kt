/*
 * Binds statistic rows as a label and a value; a null title shows as empty text, and the value is
 * shown through toString().
 */
package app.adapter

import com.talvatro.tianju.R
import androidx.annotation.LayoutRes
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.CreatorStatisticItemBean

class CreatorStatisticAdapter(
    @LayoutRes layoutResId: Int,
    data: MutableList<CreatorStatisticItemBean>?
) : PagedAdapter<CreatorStatisticItemBean>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CreatorStatisticItemBean) {
        holder.setText(R.id.statistic_label_text, item.title.orEmpty())
        holder.setText(R.id.statistic_value_text, item.value.toString())
    }
}
