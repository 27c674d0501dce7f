/*
 * Binds locale rows that show a label and a dial code normalized to start with a plus. The
 * selected row gets a flag, matched either by language or by dial code, as set by useLanguage at
 * construction.
 */
package app.adapter

import android.view.View
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.LocaleBean

// 列表适配器
class LocaleAdapter(
    private val selectedDialCode: String,
    private val selectedLanguage: String,
    private val useLanguage: Boolean
) : PagedAdapter<Any>(
    R.layout.item_locale_info,
    null
) {

    override fun convert(
        holder: BaseViewHolder,
        item: Any
    ) {
        val bean = item as LocaleBean
        holder.setText(R.id.tv_label, bean.label)

        // 国家码，以 + 开头
        val code = bean.countryCode.orEmpty()
        // A blank code shows nothing, "86" becomes "+86" and "+86" stays as is, so
        // selectedDialCode only matches if it is given in the plus form.
        val displayCode = when {
            code.isEmpty() -> ""
            code.startsWith("+") -> code
            else -> "+$code"
        }
        holder.setText(R.id.tv_country_code, displayCode)

        // 是否当前选中
        val isSelected = if (useLanguage) {
            // Language matching ignores case, so a selected "EN" marks a row whose language is
            // "en".
            bean.language.equals(selectedLanguage, ignoreCase = true)
        } else {
            displayCode == selectedDialCode
        }
        holder.getView<View>(R.id.iv_select_flag).visibility =
            if (isSelected) View.VISIBLE else View.GONE
    }
}
