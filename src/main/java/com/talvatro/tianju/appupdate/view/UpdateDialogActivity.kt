/*
 * Shows an app-update prompt as a centred window three quarters of the screen wide, filled from
 * the download manager instance that onCreate reads. The update button has two modes chosen by its
 * tag: in install mode it passes apkFile to AppContext.installApk, and otherwise it closes the
 * window and starts DownloadService. If onCreate finds no manager, it logs and returns before any
 * view is looked up or wired. Both onCreate and finish suppress the transition animation, and
 * onDestroy removes dismissListener from the manager's listeners.
 */
package com.talvatro.tianju.appupdate.view

import download.DownloadTask as DownloadManager
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import listener.DialogDownloadListener
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.service.DownloadService
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.util3.AppContext
import common.Analytics
import java.io.File

/**
 * 更新提示弹窗
 */
class UpdateDialogActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var updateButton: Button
    lateinit var progressBar: NumberProgressBar
    /**
     * Null when onCreate found no current manager; the close branch and onDestroy both check for
     * this.
     */
    var downloadManager: DownloadManager? = null
    val updateButtonTag = 69
    val dismissTag = 70


    /**
     * Built with this activity and 0; onDestroy removes it from the manager's listener list.
     */
    val dismissListener: DialogDownloadListener = DialogDownloadListener(this, 0)

    /**
     * Must be assigned before the install branch of onClick runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var apkFile: File

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // The close button finishes the window only when a manager was obtained in onCreate.
            R.id.app_update_dialog_close_button -> if (downloadManager != null) {
                finish()
            }
            // onCreate sets the tag to 0, so this install branch runs only after the tag has been
            // changed to updateButtonTag.
            R.id.app_update_dialog_update_button -> if (updateButton.tag == updateButtonTag) {
                // Requires Analytics.authority to be set before install mode is reached. The !!
                // throws otherwise.
                val url = Analytics.authority!!
                AppContext.installApk(this, url, apkFile)
            } else {
                // The window closes first, then DownloadService starts with a bare intent that
                // carries no extras.
                finish()
                val intent = Intent(this, DownloadService::class.java)
                startService(intent)
            }
        }
        // Runs for every click, including a null view or an id that neither branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 禁止切换移场动画效果
        overridePendingTransition(0, 0)
        title = ""
        setContentView(R.layout.app_activity_main)

        //获取 DownloadManager
        val downloadManager = downloader.DownloadManager.current
        // The field is read later by onClick and onDestroy, while the local val allows the
        // non-null smart cast below.
        this.downloadManager = downloadManager
        if (downloadManager == null) {
            Log.e(LOG_TAG, "An exception occurred by DownloadManager=null,please check your code!")
            return
        }

        // 窗口的属性
        val params = window.attributes
        // For example, a 1080 px wide screen gives an 810 px window.
        params.width = (resources.displayMetrics.widthPixels * 0.75f).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params

        // 控件
        val closeButton = findViewById<View>(R.id.app_update_dialog_close_button)
        findViewById<View>(R.id.app_update_dialog_ll)
        val icon = findViewById<ImageView>(R.id.app_update_dialog_icon)
        val version = findViewById<TextView>(R.id.app_update_dialog_version)
        val size = findViewById<TextView>(R.id.app_update_dialog_size)
        val content = findViewById<TextView>(R.id.app_update_dialog_content)
        progressBar = findViewById(R.id.app_update_dialog_progress)
        updateButton = findViewById(R.id.app_update_dialog_update_button) // 更新or安装

        // 初始化
        progressBar.visibility = View.GONE
        updateButton.tag = 0 //0=更新,updateButtonTag=安装
        updateButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        // -1 means the option is unset, and the layout default is kept; the same rule applies to
        // each check below.
        if (downloadManager.iconRes != -1) {
            icon.setBackgroundResource(downloadManager.iconRes)
        }
        if (downloadManager.buttonTextColor != -1) {
            updateButton.setTextColor(downloadManager.buttonTextColor)
        }
        if (downloadManager.progressColor != -1) {
            progressBar.reachedBarColor = downloadManager.progressColor
            progressBar.setProgressTextColor(downloadManager.progressColor)
        }
        if (downloadManager.buttonBackgroundColor != -1) {
            val background = GradientDrawable()
            background.setColor(downloadManager.buttonBackgroundColor)
            // 3 dp converted to pixels plus 0.5 for rounding; at density 2.0 this gives a 6.5 px
            // radius.
            background.cornerRadius = 3 * resources.displayMetrics.density + 0.5f
            val stateDrawable = StateListDrawable()
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), background)
            // The empty state set matches any state, so it must come after the pressed entry; both
            // entries share one drawable.
            stateDrawable.addState(IntArray(0), background)
            updateButton.background = stateDrawable
        }
        val versionName = downloadManager.versionName
        if (versionName.length > 0) {
            val format = resources.getString(R.string.app_update_dialog_version)
            // The version name fills the resource's placeholder; an empty name leaves the layout's
            // own text.
            val text = format.format(versionName)
            version.text = text
        }
        val sizeText = downloadManager.sizeText
        if (sizeText.length > 0) {
            val format = resources.getString(R.string.app_update_dialog_size)
            val text = format.format(sizeText)
            size.text = text
            // The size line is made visible only when sizeText is not empty.
            size.visibility = View.VISIBLE
        }
        content.text = downloadManager.contentText
    }

    public override fun onDestroy() {
        super.onDestroy()
        downloadManager?.listeners?.remove(dismissListener)
    }

    override fun finish() {
        // The animation override is called after super.finish so that the exit also runs without a
        // transition.
        super.finish()

        // 禁止切换移场动画效果
        overridePendingTransition(0, 0)
    }

    companion object {
        private const val LOG_TAG: String = "AppUpdate.UpdateDialogActivity"
    }
}
