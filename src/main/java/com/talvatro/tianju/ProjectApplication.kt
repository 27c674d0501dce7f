/*
 * Sets up process-wide state for the app. attachBaseContext applies the saved locale before
 * anything else runs. onCreate then stores the instance, forces light mode and returns early in
 * the ":environment_restart" process. Otherwise it goes on to set up screen-capture monitoring,
 * language, logging and analytics, then media-session handlers, crash reporting, a shared
 * PlaybackState view model, the database, the download folder and a service started from a copied
 * asset file. The companion members are lateinit, so reading them before onCreate assigns them
 * throws UninitializedPropertyAccessException.
 */
package com.talvatro.tianju

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.data.MediaSessionConfig
import app.download.DownloadManager
import app.home.ServerAddress
import app.holder.TaggedHolder
import app.media.ClickTagResolver
import app.media.DefaultSessionHandler
import app.media.SessionEventHandler
import app.report.CrashHandler
import app.state.PlaybackState
import app.ui.rank.RankViewHelper
import app.util4.AppUtils
import app.util4.ScreenCaptureMonitor
import app.util4.SharedLazy
import com.aliyun.private_service.PrivateService
import com.cicada.player.utils.Logger
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.io.File
import ui.holder.PrebuiltViewHolder

class ProjectApplication : Application() {

    companion object {
        /**
         * Assigned at the very start of onCreate; only this class can set it.
         */
        lateinit var instance: ProjectApplication
            private set
        //应用程序配置数据
        lateinit var appViewModel: PlaybackState
        /**
         * Assigned near the end of onCreate, so anything reading it from steps earlier in onCreate
         * would throw.
         */
        lateinit var database: AppDatabase
            private set

        // The music player's tables: its play queue (music_table) and the user's audio
        // dramas (watch_drama_table).
        @JvmStatic
        fun playQueueDao(): com.talvatro.tianju.db.MusicDao = database.getMusicDao()

        /**
         * Like playQueueDao, this throws if database has not been assigned, which is the case in
         * the ":environment_restart" process.
         */
        @JvmStatic
        fun songListDao(): com.talvatro.tianju.db.WatchDramaDao = database.getWatchDramaDao()
    }

    /**
     * Runs before onCreate and wraps the base context with the saved language, so resources
     * resolve in that locale from the start.
     */
    override fun attachBaseContext(base: Context) {
        val defaultLanguage = AppUtils.getDefaultLanguage(base)
        super.attachBaseContext(AppUtils.withLocale(base, defaultLanguage))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            SharedLazy.getSharedLazy()
            AppUtils.saveInt(1, "Theme")
        // 在 :environment_restart 进程中跳过初始化
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // Matches this process by pid. If runningAppProcesses is null, processName is null, the
        // check below fails and full initialization continues.
        val runningProcess = activityManager.runningAppProcesses?.find { 
            it.pid == android.os.Process.myPid() 
        }
        val processName = runningProcess?.processName
        
        // The instance, night mode and theme set above still apply in that process, but
        // appViewModel and database stay unassigned there.
        if (processName == packageName + ":environment_restart") {
            return
        }
             // 注册Activity生命周期监听
             ScreenCaptureMonitor.init(this)
            var appLanguage=AppUtils.getDefaultLanguage(this!!)
            AppUtils.setAppLanguage(appLanguage)
             // Turns off console output and sets the logger's level to none.
             val logger = Logger.getInstance(getApplicationContext())
             logger.enableConsoleLog(false)
             logger.setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_NONE)
             // 初始化神策数据
             val sensorsAnalyticsServerUrl = "http://203.0.113.10/receiver/api/gp"
             val sensorsAnalyticsProject = "YOUR_PROJECT"
             val sensorsAnalyticsToken = "YOUR_TOKEN"
             // Trims whitespace and any trailing slashes. For example, server "host/receiver/",
             // project "p" and token "t" give "host/receiver?project=p&token=t". If any part is
             // blank the URL is empty and the analytics SDK is not started.
             val cleanServerUrl = sensorsAnalyticsServerUrl.trim().trimEnd('/')
             val cleanProject = sensorsAnalyticsProject.trim()
             val cleanToken = sensorsAnalyticsToken.trim()
             val sensorsDataUrl = if (cleanServerUrl.isNotEmpty() && cleanProject.isNotEmpty() && cleanToken.isNotEmpty()) {
                 "$cleanServerUrl?project=$cleanProject&token=$cleanToken"
             } else {
                 ""
             }
             if (sensorsDataUrl.isNotEmpty()) {
                 // The URL goes through ServerAddress.resolve first. The four auto-track types are
                 // combined as bit flags, and page-leave tracking is switched on.
                 val saConfigOptions = SAConfigOptions(ServerAddress.resolve(sensorsDataUrl)).apply {
                     enableLog(false)
                     setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_CLICK 
                         or SensorsAnalyticsAutoTrackEventType.APP_START
                         or SensorsAnalyticsAutoTrackEventType.APP_END
                         or SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN)
                     enableTrackPageLeave(true ,true)
                 }
                 SensorsDataAPI.startWithConfigOptions(this, saConfigOptions)
                 // The splash screen is excluded from auto-tracked activities.
                 SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(SplashActivity::class.java)
             }
             
             // Handlers are registered in this order. The safe call below means the config is
             // simply not stored if TaggedHolder.getInstance() returns null.
             val config = MediaSessionConfig().apply {
              addHandler(DefaultSessionHandler())
              addHandler(SessionEventHandler())
              addHandler(ClickTagResolver())
              holderClass = PrebuiltViewHolder::class.java
            }
            TaggedHolder.getInstance()?.target = config
            CrashHandler.instance.init(this, RankViewHelper())
    
            // A standalone ViewModelStore that belongs to no activity, so the PlaybackState it
            // creates is reachable only through appViewModel.
            val viewModelStore = ViewModelStore()
            // getViewModelFactory always returns a non-null factory, so the later `!!` cannot
            // throw.
            val factory = ProjectApplication.instance.getViewModelFactory()
            val defaultCreationExtras: CreationExtras = CreationExtras.Empty
            appViewModel = ViewModelProvider(viewModelStore, factory!!, defaultCreationExtras)
                           .get(PlaybackState::class.java)
            database = AppDatabase.getInstance(this!!)
            // The folder name depends on the "test_environment" flag in the "server_environment"
            // preferences: true gives "episode_download_test" and false gives "episode_download".
            val downloadDir = File(getExternalFilesDir(null), if (getSharedPreferences("server_environment", android.content.Context.MODE_PRIVATE).getBoolean("test_environment", false)) "episode_download_test" else "episode_download")
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            DownloadManager.getInstance(this!!).setDownloadPath(downloadDir.absolutePath)
            
            // 迁移加密文件到内部存储并初始化 SDK
            val encryptedFile = File(filesDir, "encryptedApp.dat")
            // The asset is copied only when no copy exists yet, so a changed asset will not
            // replace a file that is already there.
            if (!encryptedFile.exists()) {
                assets.open("encryptedApp.dat").use { input ->
                    java.io.FileOutputStream(encryptedFile).use { output ->
                        input.copyTo(output)
                    }
                }
            }
            PrivateService.initService(this, encryptedFile.absolutePath)
            }
    private          var    viewModelFactory: ViewModelProvider.AndroidViewModelFactory?
    = null
    /**
     * Creates the AndroidViewModelFactory on the first call and returns the cached instance after
     * that.
     */
    fun getViewModelFactory ():ViewModelProvider.AndroidViewModelFactory {
        if (viewModelFactory == null) {
            viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }
        return viewModelFactory!!
    }
}
