package com.talvatro.tianju.network.bean

/**
 * 通用语言选项
 * @param value 语言值
 * @param label 语言标签
 */
data class SetupLanguageOptionBean(
    val value: String = "",
    val label: String = ""
)
