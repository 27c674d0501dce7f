package app.util4

import com.talvatro.tianju.network.bean.WatchStagesBean

/**
 * 观看时长计时器: 按阶段配置计时, 并通知已注册的 UI 订阅者刷新.
 */
object StageTimer {

    /**
     * Defaults of 15,000 ms and 90 points apply until a stage from stages is used.
     */
    val timerState = app.comment.PlaybackLogger().apply {
        stageMillis = 15_000L // 预默认阶段 毫秒
        pointsPerTick = 90    // 预默认积分
    }

    /**
     * Holds one host per lifecycle owner. Registering the same owner again replaces its host.
     */
    val listeners = mutableMapOf<Any, PlayerHost>()

    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    val coroutineScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO)

    var scope: kotlinx.coroutines.Job? = null

    var stages: List<WatchStagesBean> = emptyList()

    val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)

    var tokenPrefix = ""

    /** 计时器状态是否为运行中 */
    var watching = false

    /** 当前阶段索引 */
    var stageIndex = 0

    var lastTick = 0L

    /** 当前阶段缓存引用 */
    var currentStage: WatchStagesBean? = null

    /** token 拼接使用的当前日期 */
    var currentDate = ""

    /** 下次刷新日期的时间点 (elapsedRealtime) */
    var nextTokenTime = 0L


    /**
     * 计时 tick 任务
     */
    val tickRunnable = WatchTimeTicker()

    /**
     * 重置计时状态并应用当前阶段的时长与积分配置
     */
    fun advanceStage() {

        timerState.accumulated = 0L
        timerState.startedAt = 0L
        timerState.token = null
        timerState.paused = false

        // An index outside stages leaves the timer reset but keeps the previous duration and
        // points.
        val newStage = stages.getOrNull(stageIndex)
        if (newStage != null) {

            // targetSeconds is in seconds, so 30 gives 30,000 ms. A non-positive result makes
            // require throw IllegalArgumentException.
            val newStageMs = newStage.targetSeconds * 1000L
            // Negative points are clamped to 0.
            val newTicks = newStage.pointsNum.coerceAtLeast(0)
            require(newStageMs > 0L && newStageMs <= Long.MAX_VALUE - 900L)
            require(newTicks >= 0)

            val oldStageMs = timerState.stageMillis.toDouble()
            val oldAccumulated = timerState.accumulated.coerceAtMost(timerState.stageMillis)
            val oldOverflow = (timerState.accumulated - timerState.stageMillis).coerceAtLeast(0L)

            timerState.stageMillis = newStageMs
            timerState.pointsPerTick = newTicks

            // 按新阶段时长等比换算已累计的时间
            val remappedAccumulated = (oldAccumulated / oldStageMs * newStageMs).toLong()
            timerState.accumulated = remappedAccumulated + oldOverflow
        }
    }

    // ── UI 订阅管理 ───────────────────────────────────────────────────

    /** 通知所有订阅者刷新 */
    fun notifyListeners() {
        // Iterates over a copy, so render may register or unregister without disturbing the loop.
        val snapshot = listeners.values.toList()
        snapshot.forEach { it.render() }
    }

    /**
     * Adds (or replaces) the UI subscriber of [owner]; time counts while one of the subscribers'
     * isPlaying holds. The first subscriber starts the tick loop.
     */
    fun register(owner: Any, isPlaying: () -> Boolean, render: () -> Unit) {
        val first = listeners.isEmpty()
        listeners[owner] = PlayerHost(isPlaying, render)
        if (first) {
            mainHandler.removeCallbacks(tickRunnable)
            mainHandler.post(tickRunnable)
        }
    }

    /**
     * 移除 UI 订阅者
     * 最后一个订阅者注销后停止计时.
     */
    fun unregister(owner: Any) {
        listeners.remove(owner)
        // When the last subscriber leaves, pending ticks are cancelled and the state is flushed
        // with register = false.
        if (listeners.isEmpty()) {
            mainHandler.removeCallbacks(tickRunnable)
            timerState.flush(android.os.SystemClock.elapsedRealtime(), register = false)
        }
    }

    // ── 阶段判断 ──────────────────────────────────────────────────────

    /** 计时器是否正在运行 */
    fun isRunning(): Boolean = watching && stages.getOrNull(stageIndex) != null && SessionManager.isLoggedIn()

    // ── Token 构建 ────────────────────────────────────────────────────

    /**
     * Builds the token from the session and the current date.
     */
    fun buildToken(): String {
        // An empty token is returned while logged out.
        if (!SessionManager.isLoggedIn()) return ""
        val now = android.os.SystemClock.elapsedRealtime()

        // Refresh the date at most once per second
        if (now >= nextTokenTime) {
            currentDate = dateFormat.format(java.util.Date())
            nextTokenTime = now + 1_000L
        }

        // The token is the stored "Token" value followed by the date as yyyy-MM-dd.
        return AppUtils.getString2("Token") + currentDate
    }

}
