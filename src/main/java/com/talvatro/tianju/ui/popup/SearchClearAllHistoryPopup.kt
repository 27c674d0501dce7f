/*
 * Centered popup using the search_history_clear_all_popup layout. Cancel only dismisses; confirm
 * dismisses and then runs onConfirm.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class SearchClearAllHistoryPopup(
    context: AppCompatActivity,
    val onConfirm: () -> Any?
) : CenterPopupView(context) {
    override fun p() {
        findViewById<TextView>(R.id.cancelText).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.confirmText).setOnClickListener {
            // The popup is dismissed before onConfirm runs, and whatever onConfirm returns is
            // ignored.
            dismiss()
            onConfirm()
        }
    }
    override fun getImplLayoutId(): Int { return R.layout.search_history_clear_all_popup }
}
