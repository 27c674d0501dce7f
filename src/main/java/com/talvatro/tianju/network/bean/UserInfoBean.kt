/*
 * Holds one user's profile, social counters and balances as an immutable value. Balances are kept
 * as strings, and the counters as plain Ints. Being a data class, it gets equals, hashCode,
 * toString and copy over every constructor field.
 */
package com.talvatro.tianju.network.bean

/**
 * Only status, followCount, fansCount and likeCount have no default, so every constructor call
 * must pass them. genderText is the only String that defaults to null rather than an empty string.
 */
data class UserInfoBean(
    val avatar: String? = "",
    val birthday: String? = "",
    val countryCode: String? = "",
    val email: String? = "",
    val gender: Int? = null,
    val genderDesc: String? = "",
    val inviteCode: String? = "",
    val language: String? = "",
    val lastLoginIp: String? = "",
    val lastLoginTime: String? = "",
    val mobile: String? = "",
    val nickname: String? = "",
    val status: Int,
    val followCount: Int,
    val fansCount: Int,
    val likeCount: Int,
    val playNumCount: Int = 0,
    val commentNumCount: Int = 0,
    val workNum: Int = 0,
    val statusDesc: String? = "",
    val pointsBalance: String? = "",
    val coinsBalance: String? = "",
    val commissionBalance: String? = "",
    val commissionCount: String? = "",
    val userId: String? = "",
    val username: String? = "",
    val signature: String? = "",
    val isFollow: Int = 0,
    val isCreator: Int = 0,     //是否是作者
    /** The gender label shown on the profile screen (set locally after a pick). */
    val genderText: String? = null
)
