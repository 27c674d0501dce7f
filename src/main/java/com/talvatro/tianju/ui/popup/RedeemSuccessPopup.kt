/*
 * Centered popup with one button that dismisses it; seriesId is kept as a public property.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class RedeemSuccessPopup(
    val activity: AppCompatActivity,
    val seriesId: Long,
) : CenterPopupView(activity) {
    override fun p() {
        findViewById<SuperTextView>(R.id.confirmBtn).setOnClickListener {
            dismiss()
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.redeem_success_popup
    }
}
