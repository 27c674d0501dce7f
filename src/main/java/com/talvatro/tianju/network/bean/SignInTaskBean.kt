package com.talvatro.tianju.network.bean

/**
 * 签到任务
 */
data class SignInTaskBean(
    // 任务标题
    val taskName: String = "",
    // 任务code
    val taskCode: String = "",
    // 是否完成
    val isComplete: Boolean = false,
    // 今日观看时间
    val todayWatchTime: Int = 0,
    // 任务图标
    val iconUrl: String = "",
    // 描述
    val description: String = "",
    // 积分
    val pointsNum: Int = 0,
    // 观看阶段
    val watchStages: List<WatchStagesBean>? = null
)
