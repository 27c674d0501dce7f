package com.talvatro.tianju.network.bean

/**
 *    desc   : 语言检测返回
 */
data class DetectLanguageBean(
    val language: String = "",
    val ip: String = ""
)
