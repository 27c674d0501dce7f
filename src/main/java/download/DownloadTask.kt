package download

import android.content.Context
import listener.DownloadListener

/** The app update download made from [config]; DownloadService runs it, UpdateDialogActivity offers it. */
class DownloadTask(val config: DownloadConfig) : Downloader() {
    val context: Context get() = requireNotNull(config.application)
    val apkUrl: String get() = config.apkUrl
    val apkName: String get() = config.apkName
    val apkVersionCode: Int get() = config.apkVersionCode
    val apkDescription: String get() = config.apkDescription
    val smallIcon: Int get() = config.smallIcon

    // What the update dialog (UpdateDialogActivity) shows; -1 or "" leaves its layout's own.
    val iconRes: Int get() = config.dialogImage
    val buttonTextColor: Int get() = config.dialogButtonTextColor
    val buttonBackgroundColor: Int get() = config.dialogButtonColor
    val progressColor: Int get() = config.dialogProgressBarColor
    val versionName: String get() = config.apkVersionName
    val sizeText: String get() = config.apkSize
    val contentText: String get() = config.apkDescription
    val listeners: MutableList<DownloadListener> get() = config.onDownloadListeners
}
