/*
 * Centered popup that asks the user to confirm a CD key redemption. It binds the key details into
 * series_info, the cancel button dismisses, and the confirm button runs onConfirm.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util3.AppContext
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.lxj.xpopup.core.CenterPopupView

class RedeemConfirmPopup(
    private val activity: AppCompatActivity,
    private val seriesInfo: CdKeyQueryBean,
    val onConfirm: () -> Unit
) : CenterPopupView(activity) {
    override fun p() {
        findViewById<View>(R.id.series_info).also {
            AppContext.bindCdKeyInfo(activity, it, seriesInfo)
        }
        findViewById<SuperTextView>(R.id.cancelButton).setOnClickListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.confirmButton).setOnClickListener {
            // Confirm does not dismiss, so the popup stays open until onConfirm or another caller
            // closes it.
            onConfirm()
        }
    }
    override fun getImplLayoutId(): Int { return R.layout.redeem_confirm_popup }
}
