/*
 * Carries a single integer event code as a network parameter object.
 */
package com.talvatro.tianju.network.param

data class RiskEventParam(
        val eventCode: Int  // 事件代码
)
