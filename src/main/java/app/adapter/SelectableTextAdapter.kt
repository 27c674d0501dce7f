/*
 * Lists language options by their label resource and shows the iv_xz mark only on options whose
 * code matches keyword exactly, with case taken into account.
 */
package app.adapter

import com.talvatro.tianju.R
import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.popup.LanguageOption

class SelectableTextAdapter(layoutResId: Int, data: MutableList<LanguageOption>?) :
    PagedAdapter<LanguageOption>(layoutResId, data) {

    var keyword: String? = null

    override fun convert(holder: BaseViewHolder, item: LanguageOption) {
        holder.setText(R.id.tv, context.getString(item.labelRes))
        holder.getView<View>(R.id.iv_xz).visibility =
            if (item.code.equals(keyword, ignoreCase = false)) View.VISIBLE else View.GONE
    }
}
