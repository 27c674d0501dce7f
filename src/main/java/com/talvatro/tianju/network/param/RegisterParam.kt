/*
 * Holds sign-up fields, where invite code and channel default to empty strings and device id to
 * null.
 */
package com.talvatro.tianju.network.param

data class RegisterParam(
    val countryCode: String,
    val mobile: String,
    val smsCode: String,
    val password: String,
    val inviteCode: String = "",
    val channelId: String = "",
    val deviceId: String? = null
)
