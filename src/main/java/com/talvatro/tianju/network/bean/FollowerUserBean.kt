/*
 * Holds one user's profile, counters, balances and follow state as an immutable data class value.
 */
package com.talvatro.tianju.network.bean

/**
 * Each field but workNum defaults to zero, false or empty; workNum defaults to null, keeping an
 * absent count apart from zero.
 */
data class FollowerUserBean(
    val userId:Long = 0,
    val username: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val gender: Int = 0,
    val genderDesc: String = "",
    val email: String = "",
    val mobile: String = "",
    val countryCode: String = "",
    val language: String = "",
    val inviteCode: String = "",
    val status: Int = 0,
    val statusDesc: String = "",
    val birthday: String = "",
    val lastLoginTime: String = "",
    val lastLoginIp: String = "",
    val followCount: Int = 0,
    val fansCount: Int = 0,
    val likeCount: Int = 0,
    val pointsBalance: Long = 0,
    val coinsBalance: Long = 0,
    val isFollowing: Boolean = false,
    val workNum: Int? = null,
    val signature:String = "",
)
