package com.talvatro.tianju.network.bean

/**
 * sts临时Token
 *
 */
data class StsTokenBean(
    val accessKeyId: String,
    val accessKeySecret: String,
    val expiration: String,
    val region: String,
    val securityToken: String,
    val vid: String
)
