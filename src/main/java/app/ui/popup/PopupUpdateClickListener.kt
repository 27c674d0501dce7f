/*
 * Handles clicks in the app update popup. In mode 0 it either installs an already downloaded apk,
 * when the detail button's tag says so, or builds a download configuration from the popup's update
 * info and launches the download; any other mode dismisses the popup. Installing needs a file
 * provider authority kept in Analytics.authority, which the download branch sets. On Android 8.0
 * and later it also needs the install-unknown-apps permission, and the user is sent to system
 * settings to grant it. Every click is reported to analytics at the end.
 */
package app.ui.popup

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import app.util3.AppContext
import com.talvatro.tianju.R
import com.talvatro.tianju.appupdate.service.DownloadService
import com.talvatro.tianju.appupdate.view.UpdateDialogActivity
import com.talvatro.tianju.ui.popup.AppUpdatePopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import common.Analytics
import download.DownloadConfig
import download.DownloadTask
import downloader.DownloadManager
import listener.DownloadListener
import app.util4.AppUtils
import java.util.ArrayList

class PopupUpdateClickListener(
    private val popup: AppUpdatePopup,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val b = popup
        when (mode) {
            0 -> {
                // A tag equal to MIN_VERSION_CODE_TAG selects the install path, and any other tag
                // starts a download unless one is running.
                if (b.btn_detail.tag == b.MIN_VERSION_CODE_TAG) {
                    // 安装apk
                    if (b.apkFile != null) {
                        val apkProviderName2 = Analytics.authority
                        // Nothing happens without a non-blank authority, and the download branch
                        // below is where it gets assigned.
                        if (apkProviderName2 != null && !apkProviderName2.isBlank()) {
                            val sdkInt = Build.VERSION.SDK_INT
                            // API 26 added a per-app permission to install packages, so without it
                            // the user is taken to that settings page and shown a tip instead of
                            // installing.
                            if (sdkInt >= 26 && !b.mContext.packageManager.canRequestPackageInstalls()) {
                                // 跳转设置页面
                                val settingsContext: Context = b.mContext
                                if (sdkInt >= 26) {
                                    val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                                    // The package URI opens the settings entry for this app rather
                                    // than the general list.
                                    intent.data = Uri.parse("package:" + settingsContext.packageName)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    settingsContext.startActivity(intent)
                                }
                                // Null or empty text is swapped for a placeholder so the toast is
                                // never blank.
                                var message: String? = b.context.getString(R.string.app_update_install_tip)
                                if (message == null) {
                                    message = "toast null"
                                } else if (message.length == 0) {
                                    message = "toast nothing"
                                }
                                AppUtils.showToast(message)
                            } else {
                                // 安装apk
                                AppContext.installApk(b.mContext, apkProviderName2, b.apkFile!!)
                            }
                        }
                    }
                } else {
                    // A null downloader and an idle one both pass, and only an active download
                    // blocks another start.
                    if (b.downloader?.downloading != true) {
                        val activity: Activity = b.mContext
                        // Every field first gets a neutral default, and then the URL, name and
                        // icon are overwritten from the update info.
                        val config = DownloadConfig()
                        val application: Application = activity.application
                        config.application = application
                        config.contextClassName = activity.javaClass.name
                        config.apkUrl = ""
                        config.apkName = ""
                        // MIN_VALUE means no target version, which makes the launch below start
                        // DownloadService directly without comparing versions.
                        config.apkVersionCode = Int.MIN_VALUE
                        config.apkVersionName = ""
                        config.downloadPath = application.externalCacheDir?.path
                        // -1 marks the icon as unset, and the launcher icon assigned further down
                        // is what lets the smallIcon check pass.
                        config.smallIcon = -1
                        config.apkDescription = ""
                        config.apkSize = ""
                        config.apkMD5 = ""
                        val listeners = ArrayList<DownloadListener>()
                        config.onDownloadListeners = listeners
                        config.showNotification = true
                        config.jumpInstallPage = true
                        config.showBgdToast = true
                        config.notifyId = 1011
                        config.dialogImage = -1
                        config.dialogButtonColor = -1
                        config.dialogButtonTextColor = -1
                        config.dialogProgressBarColor = -1
                        config.apkUrl = b.updateInfoBean.downloadUrl
                        // For example, versionNum 3.2 gives Tianjv_v3.2.apk, which passes the .apk
                        // suffix check below.
                        config.apkName = "Tianjv_v${b.updateInfoBean.versionNum}.apk"
                        config.smallIcon = R.mipmap.ic_launcher
                        // The popup's listener is the only one registered for download events.
                        listeners.add(b.listener)
                        // The non-null assertion throws if createTask returns null.
                        val task: DownloadTask = DownloadManager.createTask(config)!!
                        // The task is stored before validation, so the popup keeps it even when a
                        // check below only logs an error.
                        b.downloader = task
                        // 校验下载参数后启动下载服务或更新弹窗
                        if (task.apkUrl.length == 0) {
                            Log.e("AppUpdate.DownloadManager", "apkUrl can not be empty!")
                        } else {
                            val apkName = task.apkName
                            if (apkName.length == 0) {
                                Log.e("AppUpdate.DownloadManager", "apkName can not be empty!")
                            } else if (!apkName.endsWith(".apk")) {
                                Log.e("AppUpdate.DownloadManager", "apkName must endsWith .apk!")
                            } else if (task.smallIcon != -1) {
                                val context: Context = task.context
                                // The authority is derived from the package name, so a package
                                // com.example gives com.example.fileProvider, and the install path
                                // reads it later.
                                Analytics.authority = context.packageName + ".fileProvider"
                                val versionCode = task.apkVersionCode
                                if (versionCode == Int.MIN_VALUE) {
                                    context.startService(Intent(context, DownloadService::class.java))
                                } else {
                                    // A missing description is only logged, and the version
                                    // comparison still runs.
                                    if (task.apkDescription.length == 0) {
                                        Log.e("AppUpdate.DownloadManager", "apkDescription can not be empty!")
                                    }
                                    val packageInfo: PackageInfo =
                                        context.packageManager.getPackageInfo(context.packageName, 0)
                                    // longVersionCode exists only from API 28, so older releases
                                    // use the int versionCode.
                                    val installedVersionCode = if (Build.VERSION.SDK_INT >= 28) {
                                        packageInfo.longVersionCode
                                    } else {
                                        packageInfo.versionCode.toLong()
                                    }
                                    // The update dialog opens only for a strictly newer version,
                                    // while equal or older versions just log a message.
                                    if (versionCode.toLong() > installedVersionCode) {
                                        context.startActivity(
                                            Intent(context, UpdateDialogActivity::class.java)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        )
                                    } else {
                                        val latestMessage = context.resources.getString(2131886145)
                                        Log.d("AppUpdate.DownloadManager", latestMessage)
                                    }
                                }
                            } else {
                                Log.e("AppUpdate.DownloadManager", "smallIcon can not be empty!")
                            }
                        }
                    }
                }
            }
            else -> b.dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
