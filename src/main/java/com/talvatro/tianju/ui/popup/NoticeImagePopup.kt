/*
 * Centered notice popup that shows one image from a PopupBean. Tapping the image runs onImageClick
 * and the close button dismisses. q() runs dismissCallback before the base q().
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.util4.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PopupBean
import com.lxj.xpopup.core.CenterPopupView

class NoticeImagePopup(
    private val activity: AppCompatActivity,
    private val popup: PopupBean,
    val onImageClick: () -> Unit
) : CenterPopupView(activity) {
    var dismissCallback: (() -> Unit)? = null

    override fun p() {
        findViewById<ImageView>(R.id.popupImage).also { imageView ->
            ImageLoader.loadCoverWithPlaceholder(activity, imageView, popup.imageUrl, 20)
            // This only calls onImageClick; closing the popup after the tap is left to that
            // callback.
            imageView.setOnClickListener {
                onImageClick()
            }
        }
        findViewById<ImageView>(R.id.canceButton).setOnClickListener {
            dismiss()
        }
    }
    override fun q() {
        dismissCallback?.invoke()
        super.q()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.notice_image_popup
    }
}
