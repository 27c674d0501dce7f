/*
 * Holds a login result: token plus user identity and profile fields; only inviteCode and language
 * are nullable.
 */
package com.talvatro.tianju.network.bean

data class LoginBean(
    val token: String,
    val userId: String,
    val username: String,
    val inviteCode: String? = "",
    val language: String? = "",
    val mobile: String,
    val isBlankPassword: Int,
    val nickname: String,
)
