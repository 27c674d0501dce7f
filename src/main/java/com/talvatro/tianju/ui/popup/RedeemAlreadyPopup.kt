/*
 * Centered popup that fills the series_info view with CD key details through
 * AppContext.bindCdKeyInfo. Its one button only dismisses.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util3.AppContext
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.lxj.xpopup.core.CenterPopupView

class RedeemAlreadyPopup(
    val activity: AppCompatActivity,
    val seriesInfo: CdKeyQueryBean
) : CenterPopupView(activity) {
    override fun p() {
        findViewById<View>(R.id.series_info).also {
            AppContext.bindCdKeyInfo(activity, it, seriesInfo)
        }
        findViewById<SuperTextView>(R.id.confirmBtn).setOnClickListener {
            dismiss()
        }
    }
    override fun getImplLayoutId(): Int {
        return R.layout.redeem_already_popup
    }
}
