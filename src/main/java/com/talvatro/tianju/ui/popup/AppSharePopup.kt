/*
 * Shows a share popup with a QR image and a copy-invite button. p asks CreatorViewModel for the
 * "download_page" config. Once the popup is attached, each configValue result goes to
 * generateQrCode, which stores the share link and draws the QR image. The copy button relies on
 * that link: it copies the link and calls DramaViewModel.launchWithRequestId, or it shows a toast
 * while the link is still blank.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util1.KeyboardUtils as SystemHelper
import app.util4.AppUtils as ToastHelper
import qrcode.QrCodeEncoder
import app.request.CreatorViewModel
import app.request.DramaViewModel

@SuppressLint("ViewConstructor")
class AppSharePopup(
    val activity: AppCompatActivity,
    private val inviteCode: String
) : CenterPopupView(activity) {

    private val seriesRequestModel: DramaViewModel by lazy { DramaViewModel() }
    private val commonRequestModel: CreatorViewModel by lazy { CreatorViewModel() }
    private val ivQrc: ImageView by lazy { findViewById(R.id.iv_qrc) }
    /**
     * Blank until generateQrCode runs, so an early tap on the copy button only shows a toast.
     */
    private var shareUrl: String = ""

    override fun p() {

        val closeView = findViewById<ImageView>(R.id.ib_close)
        closeView.setOnClickListener { dismiss() }

        val btnInvite: View = findViewById(R.id.btn_invite_copy)
        btnInvite.setOnClickListener {
            if (shareUrl.isBlank()) {
                ToastHelper.showToast(context.getString(R.string.app_share_url_empty))
            } else {
                SystemHelper.copyText(shareUrl)
                ToastHelper.showToast(context.getString(R.string.app_share_copied))
                DramaViewModel.launchWithRequestId(seriesRequestModel)
            }
            // Tracked on both branches, whether the link is blank or not.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<View>(2131296935).setOnClickListener { dismiss() }

        commonRequestModel.updateConfig("download_page")


    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        commonRequestModel.configValue.e(this){
            generateQrCode(it.value)
        }
    }

    override fun getImplLayoutId() = R.layout.dialog_app_share

    fun generateQrCode(content: String) {
        // The invite code is appended as a query parameter: content "abc" with code "K7" gives
        // "abc?inviteCode=K7". The QR image below encodes content alone.
        shareUrl = content + "?inviteCode=" + inviteCode

        // QRCode size
        val qrcodeSize: Int = resources.getDimensionPixelSize(R.dimen.app_qr_size)

        // Generate QRCode Bitmap.
        val bitmap = if (content.isNotBlank() && qrcodeSize > 0) {
            try {
                QrCodeEncoder.encode(qrcodeSize, content) // Generates a Bitmap of the QRCode.
            } catch (e: Exception) {
                null // Null in case of an error while generating QRCode.
            }
        } else {
            null
        }

        // Should display QRCode Bitmap in a ImageView
        bitmap?.let {
            ivQrc.setImageBitmap(bitmap)
        } ?: run {
            ToastHelper.showToast(context.getString(R.string.app_loading_err)) // Handle null bitmap.
        }
    }

}
