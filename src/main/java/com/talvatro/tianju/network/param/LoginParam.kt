/*
 * Every field is nullable and defaults to null, so one type serves several field combinations,
 * with callers setting only the named arguments they need.
 */
package com.talvatro.tianju.network.param

data class LoginParam(
    val mobile: String? = null,
    val smsCode: String? = null,
    val inviteCode: String? = null,
    val password: String? = null,
    val username: String? = null,
    val version: String? = null,
    val captchaCode: String? = null,
    val countryCode: String? = null
)
