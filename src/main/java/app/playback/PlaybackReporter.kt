/*
 * Launches one PlayRecordReporter per accepted call on a shared IO scope; the dedupe fields change
 * only after the blank and login checks pass.
 */
package app.playback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.util4.SessionManager

/**
 * 上报播放记录。
 * 跳过未登录状态；与上一次相同的 kind 不重复上报。
 */
object PlaybackReporter {

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 记录最近一次上报，用于去重
    @JvmField
    var lastKey: String? = null

    @JvmField
    var lastReportTime = 0L

    @JvmStatic
    fun report(kind: String?, id: String?) {
        if (kind.isNullOrBlank() || id.isNullOrBlank()) return
        if (!SessionManager.isLoggedIn()) return
        if (kind == lastKey) return
        // lastKey is set before the launch, so a failed report still suppresses the next call with
        // the same kind.
        lastKey = kind
        lastReportTime = System.currentTimeMillis()
        scope.launch { PlayRecordReporter(kind, 0, id).reportPlay() }
    }

}
