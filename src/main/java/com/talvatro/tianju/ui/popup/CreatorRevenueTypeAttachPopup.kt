/*
 * Dropdown attached to an anchor view that lists revenue type labels, shows the current one in
 * bold, and reports the tapped index and label. Option rows are inflated one by one and added in
 * array order, so the index passed back matches the options array.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.AttachPopupView

/**
 * 创作者收益类型下拉弹窗。
 *
 * @param context 上下文。
 * @param options 列表展示的类型文案。
 * @param selectedIndex 当前选中项的索引。
 * @param onSelected 选中回调，参数为选中的索引和文案。
 */
@SuppressLint("ViewConstructor")
class CreatorRevenueTypeAttachPopup(
    context: Context,
    private val options: Array<out String>,
    private val selectedIndex: Int,
    private val onSelected: (Int, String) -> Unit,
) : AttachPopupView(context) {

    override fun getImplLayoutId() = R.layout.popup_creator_revenue_type_attach

    /** 固定宽度（dp → px） */
    override fun getPopupWidth(): Int = (80f * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun p() {
        val llOptions = findViewById<LinearLayout>(R.id.ll_creator_revenue_type_options)
        val inflater = LayoutInflater.from(context)

        options.forEachIndexed { index, text ->
            val tvItem = inflater.inflate(R.layout.item_creator_revenue_filter, llOptions, false) as TextView
            tvItem.text = text

            // Only the matching index is bolded; a selectedIndex outside 0 until options.size
            // leaves every row plain.
            if (index == selectedIndex) tvItem.setTypeface(tvItem.typeface, Typeface.BOLD)

            // onSelected runs before dismiss, so the caller receives the choice while the popup is
            // still showing.
            tvItem.setOnClickListener {
                onSelected(index, text)
                dismiss()
            }
            llOptions.addView(tvItem)
        }
    }
}
