/*
 * Centered popup asking the user to confirm downloading a given number of episodes. onCreate fills
 * the message from a resource with count as its format argument, then sends reset and confirm taps
 * to one listener class with indices 0 and 1. onConfirm is kept as a public property.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.popup.EpisodeBatchDownloadConfirmClickListener
import app.ui.popup.EpisodeDownloadSheetLazyView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class EpisodeBatchDownloadConfirmPopup(
    context: AppCompatActivity,
    private val count: Int,
    val onConfirm: EpisodeDownloadSheetLazyView<Unit>,
) : CenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.popup_episode_batch_download_confirm

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_message)
            .text = context.getString(R.string.download_episode_confirm_message, count)
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(
            EpisodeBatchDownloadConfirmClickListener(this, 0)
        )
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(
            EpisodeBatchDownloadConfirmClickListener(this, 1)
        )
    }

    companion object {
        const val defaultValue = 0
    }
}
