/*
 * Shows an app-update popup with the version name, release notes, a detail button and a close
 * view; PopupUpdateClickListener handles both, with codes 0 and 1. listener is an UpdateListener
 * that moves the UI through a download: progress fills the bar, while start and error change the
 * button or close the popup depending on isForceUpdate. A forced update (isForceUpdate 1) hides
 * the close view and keeps the popup open on failure, so the button can be tried again.
 * onDismissCallback runs in q before the base class's q.
 */
package com.talvatro.tianju.ui.popup

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.BuildConfig
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.AppUpdateInfoBean
import com.lxj.xpopup.core.CenterPopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import download.Downloader
import app.util4.AppUtils as ToastHelper
import java.io.File
import update.UpdateListener
import app.ui.popup.PopupUpdateClickListener

class AppUpdatePopup(var mContext: AppCompatActivity, var updateInfoBean: AppUpdateInfoBean) :
    CenterPopupView(mContext) {
    lateinit var tvContent: TextView
    lateinit var tvVersion: TextView
    lateinit var btn_detail: SuperTextView
    lateinit var v_close: TextView
    lateinit var tv_down_present: TextView
    lateinit var progressBar: ProgressBar
    /**
     * Invoked from q before super.q(); when it is null, nothing extra happens.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * The detail button's tag is 69 once it has switched to install mode; until then the button
     * downloads, and onStart and onError change the UI.
     */
    val MIN_VERSION_CODE_TAG = 69
    private val FORCE_CODE_TAG = 70
    lateinit var positiveCallBack: () -> Unit
    var downloader: Downloader? = null
    var apkFile: File? = null

    val listener = object : UpdateListener {
        override fun onProgress(listener: UpdateListener?, progress: Float) {
            // Launched on the activity's lifecycleScope, which runs on the main thread, so the bar
            // is updated on the UI thread whatever thread reports the progress.
            mContext.lifecycleScope.launchWhenCreated {

                // progress is a fraction: 0.456 becomes 45 after truncation.
                val progressPercent = (progress * 100).toInt()
                progressBar.progress = progressPercent
                if (BuildConfig.DEBUG) {
                    Log.e("progressPercent", "更新进度:$progressPercent")
                }
            }

        }

        override fun onStart(listener: UpdateListener?) {
            if (btn_detail.tag != MIN_VERSION_CODE_TAG) {
                // For an update that is not forced, the button goes away and the progress text
                // shows; for a forced one, the button stays and reads as updating.
                if (updateInfoBean.isForceUpdate == 0) {
                    btn_detail.visibility = View.GONE
                    tv_down_present.isVisible = true

                } else {
                    btn_detail.text = (mContext.resources.getString(R.string.down_updating))

                }
            }
        }

        override fun onStop(listener: UpdateListener?) {

        }

        override fun onError(listener: UpdateListener?, error: Exception?) {
            if (btn_detail.tag != MIN_VERSION_CODE_TAG) {
                // For an update that is not forced, a toast shows and the popup closes; for a
                // forced one, the button shows the failure text and is enabled again for a retry.
                if (updateInfoBean.isForceUpdate == 0) {
                    ToastHelper.showToast(mContext.resources.getString(R.string.down_fail))
                    dismiss()
                } else {
                    btn_detail.text = (mContext.resources.getString(R.string.down_fail))
                    btn_detail.isEnabled = true
                }
            }
        }

        override fun onSuccess(listener: UpdateListener?) {
        }
    }


    override fun p() {
        tvContent = findViewById(R.id.tv_content)
        tvVersion = findViewById(R.id.tv_version)
        btn_detail = findViewById(R.id.btn_detail)
        v_close = findViewById(R.id.iv_close)
        tv_down_present = findViewById(R.id.tv_down_present)
        // isInvisible keeps the close view's space in the layout while it is hidden.
        v_close.isInvisible = (updateInfoBean.isForceUpdate == 1)
        progressBar = findViewById(R.id.progress_bar)
        tvVersion.setText("V" + updateInfoBean.versionName)
        tvContent.setText(updateInfoBean.releaseNotes)

        // The button downloads the APK (or installs it once its tag marks install mode); close
        // dismisses.
        btn_detail.setOnClickListener(PopupUpdateClickListener(this, 0))
        v_close.setOnClickListener(PopupUpdateClickListener(this, 1))
    }


    override fun getImplLayoutId(): Int {
        return R.layout.popup_app_update
    }

    override fun q() {
        onDismissCallback?.invoke()
        super.q()
    }

}
