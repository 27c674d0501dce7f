/*
 * Holds email registration fields, where channelId defaults to an empty string and deviceId to
 * null.
 */
package com.talvatro.tianju.network.param

data class EmailRegisterParam(
    val email: String,
    val emailCode: String,
    val password: String,
    val channelId: String = "",
    val deviceId: String? = null
)
