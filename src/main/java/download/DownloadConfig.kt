package download

import android.app.Application
import listener.DownloadListener

/** What an app update download fetches, where it saves it, and how it reports. */
class DownloadConfig {
    var application: Application? = null
    /** The activity that asked for the download. */
    var contextClassName = ""
    var apkUrl = ""
    var apkName = ""
    /** Int.MIN_VALUE: download at once, without comparing with the installed version. */
    var apkVersionCode = Int.MIN_VALUE
    var apkVersionName = ""
    /** The directory the APK is saved in; null when there is none. */
    var downloadPath: String? = null
    var smallIcon = -1
    var apkDescription = ""
    var apkSize = ""
    var apkMD5 = ""
    var onDownloadListeners: MutableList<DownloadListener> = ArrayList()
    var showNotification = true
    /** Hand the APK to the installer once downloaded. */
    var jumpInstallPage = true
    var showBgdToast = true
    var notifyId = 1011
    var dialogImage = -1
    var dialogButtonColor = -1
    var dialogButtonTextColor = -1
    var dialogProgressBarColor = -1
}
