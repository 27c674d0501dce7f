/*
 * Shows the currently playing song on a home-screen widget and wires its previous, next and play
 * buttons to the music player service. Both onUpdate and matching broadcasts funnel into
 * updateWidget, which builds a fresh RemoteViews from widget1x3, fills it through updateViews and
 * pushes it to the given widget ids. A broadcast's extras pick the play or pause icon, and the
 * title and artwork come from the service's current song. onEnabled starts that service when the
 * first widget instance is placed.
 */
package com.talvatro.tianju.ui.view.appwidgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import app.callbacks.ActionCallback
import com.talvatro.tianju.R
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.MainActivity
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import androidx.core.content.ContextCompat as ServiceStarter
import app.util4.ImageLoader
import app.log.Logger2

class StandardWidget : AppWidgetProvider() {
    /**
     * Each service PendingIntent gets its own request code, so the system keeps the next, previous
     * and play intents as separate entries rather than treating them as one.
     */
    private val nextRequestCode = 1 // 下一首
    private val prevRequestCode = 2 // 上一首
    private val playRequestCode = 3 // 播放 | 暂停

    /**
     * Key of the boolean extra in a broadcast bundle; true makes updateViews show the pause icon,
     * and false or a missing key shows the play icon.
     */
    private val PLAY_STATUS = "play_status"

    /**
     * While true, updateViews builds and attaches the click PendingIntents and then clears it;
     * while false, it only refreshes the icon, title and artwork.
     */
    private var needsIntentSetup = true

    //    方法会在更新Widget时调用，主要工作是构建初始状态下的Widget，并给Widget上的Button添加事件。
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // A null bundle leaves the play button icon untouched.
        updateWidget(context, appWidgetManager, appWidgetIds, null)
    }
    //    方法是从BroadcastReceiver继承过来的，主要用于接收Intent，根据Intent的内容做一些操作
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action!!
        Logger2.log("BaseWidget", "接收到广播-------------$action")
        // Actions under this prefix redraw every placed instance of this widget, found by
        // component name, and pass the intent's extras as the state bundle; all other actions go
        // to the base class, which dispatches update, enable and disable callbacks.
        if (action.startsWith("com.talvatro.music_lake.")) {
            val manager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(context.packageName, StandardWidget::class.java.name)
            val appWidgetIds = manager.getAppWidgetIds(componentName)
            updateWidget(context, manager, appWidgetIds, intent.extras)
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger2.log("BaseWidget", "接收到广播------------- 第一次创建")
        // App Widget的第一个实例被创建时调用
        needsIntentSetup = true
        val intentService = Intent(context, MusicPlayerService::class.java)
        // From API 26 on, ContextCompat's startForegroundService is used here instead of a plain
        // startService call, and the platform then expects the service to call startForeground
        // soon after.
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceStarter.startForegroundService(context, intentService)
        } else {
            context.startService(intentService)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }


    fun updateWidget(context: Context, manager: AppWidgetManager, ids: IntArray, bundle: Bundle?) {
        // The service component is set explicitly on every button intent built in updateViews.
        val componentName = ComponentName(context, MusicPlayerService::class.java)
        val remoteViews = RemoteViews(context.packageName, R.layout.widget1x3)
        // Any exception while filling or pushing the views is printed and swallowed, so a bad
        // update leaves the widget as it was instead of crashing the receiver.
        try {
            updateViews(context, remoteViews, componentName, bundle)
            manager.updateAppWidget(ids, remoteViews)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateViews(context: Context, remoteViews: RemoteViews, componentName: ComponentName, bundle: Bundle?) {
        Logger2.log("BaseWidget", "接收到广播------------- onViewsUpdate")
        if (needsIntentSetup) { // 第一次启动
            val intent = Intent(context, MusicPlayerService::class.java).apply {
                action = "com.talvatro.music_lake.notify.next"
                component = componentName
            }
            // Each hook call gets exactly the context, request code, intent and flags of the
            // getService or getActivity call next to it.
            PushAutoTrackHelper.hookIntentGetService(context, nextRequestCode, intent,
                PendingIntent.FLAG_IMMUTABLE)
            var pendingIntent = PendingIntent.getService(context, nextRequestCode, intent,
                PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetService(pendingIntent, context, nextRequestCode, intent,
                PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_next, pendingIntent)
            val prevIntent = Intent(context, MusicPlayerService::class.java).apply { // 上一首
                action = "com.talvatro.music_lake.notify.prev"
                component = componentName
            }
            PushAutoTrackHelper.hookIntentGetService(context, prevRequestCode, prevIntent,
                PendingIntent.FLAG_IMMUTABLE)
            pendingIntent = PendingIntent.getService(context, prevRequestCode, prevIntent,
                PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetService(pendingIntent, context, prevRequestCode, prevIntent,
                PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_prev, pendingIntent)
            val playIntent = Intent(context, MusicPlayerService::class.java).apply { // 播放 暂停
                action = "com.talvatro.music_lake.notify.play_state"
                component = componentName
            }
            // The play intent alone adds FLAG_UPDATE_CURRENT, so a matching existing PendingIntent
            // has its extras replaced instead of being returned as is.
            PushAutoTrackHelper.hookIntentGetService(context, playRequestCode, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            pendingIntent = PendingIntent.getService(context, playRequestCode, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetService(pendingIntent, context, playRequestCode, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.iv_widget_play, pendingIntent)

            // Tapping the widget body outside the buttons opens MainActivity with the action
            // "notification", using request code 0.
            val appIntent = Intent(context, MainActivity::class.java).apply {
                action = "notification"
            }

            PushAutoTrackHelper.hookIntentGetActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val contentIntent = PendingIntent.getActivity(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, 0, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.widget_content, contentIntent)
            needsIntentSetup = false
        }
        // For example, a bundle with play_status true sets ic_pause, while a bundle without the
        // key falls back to false and sets ic_play.
        if (bundle != null) {
            val isPlay = bundle.getBoolean(PLAY_STATUS, false)
            remoteViews.setImageViewResource(
                R.id.iv_widget_play,
                if (isPlay) R.drawable.ic_pause else R.drawable.ic_play
            )
        }
        // If the service has no instance or no playing song, the method returns here, and the
        // title and artwork stay as they are in this RemoteViews.
        val music = MusicPlayerService.instance?.playingSong ?: return
        remoteViews.setTextViewText(R.id.tv_widget_music_title, "${music.title} - ${music.artist}")

        // The artwork for the song is requested from ImageLoader together with this same
        // RemoteViews.
        ImageLoader.loadImage(context, music, ActionCallback(remoteViews, 0))
    }


}
