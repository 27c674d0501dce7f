/*
 * Relaunches the app for an earlier process, whose pid arrives in the "previous_pid" extra. After
 * the relaunch it ends its own process as well, so it never returns a result.
 */
package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process

import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 重启用的中转 Activity。
 *
 * 流程:
 * 1. 读取上一个进程 pid。
 * 2. 通知神策应用退出。
 * 3. kill 上一个进程。
 * 4. 通过 launch intent 重新启动应用。
 * 5. finish 并 kill 当前进程。
 */
class EnvironmentRestartActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val previousPid = intent.getIntExtra("previous_pid", -1)
        // A missing extra (-1), zero, a negative value or this process's own pid ends the activity
        // with no kill and no relaunch. Killing its own pid at this point would end it before the
        // relaunch.
        if (previousPid <= 0 || previousPid == Process.myPid()) {
            finish()
            return
        }

        AppAopHelper.onAppExit()

        Process.killProcess(previousPid)

        // Without a launch intent, nothing is started, but this process still ends below.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(it)
        }

        finish()
        Process.killProcess(Process.myPid())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
