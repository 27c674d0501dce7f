/*
 * Holds one day's sign-in points and two flags as a value.
 */
package com.talvatro.tianju.network.bean

data class SignInDayBean(
    val day: Int = 0,
    val points: Int = 0,
    val signed: Boolean = false,
    val isNextReward: Boolean = false
)
