package app.playback

import Q5.D_2
import Q5.G_2
import X5.d_2
import app.util4.SessionManager

/**
 * 上报播放记录。
 * 跳过未登录状态；与上一次相同的 kind 不重复上报。
 */
object PlaybackReporter {

    @JvmField
    val scope = D_2.a(G_2.a() + d_2.b)

    // 记录最近一次上报，用于去重
    @JvmField
    var lastKey: String? = null

    @JvmField
    var lastReportTime = 0L

    @JvmStatic
    fun report(kind: String?, id: String?) {
        if (kind.isNullOrBlank() || id.isNullOrBlank()) return
        if (!SessionManager.isLoggedIn()) return
        // Only kind is compared, so a new id with the same kind is never reported; lastKey changes
        // before the launch.
        if (kind == lastKey) return
        lastKey = kind
        lastReportTime = System.currentTimeMillis()
        G_2.i(
            scope,
            null,
            null,
            DownloadTask(kind, 0, id, null as Any?),
            3
        )
    }

}
