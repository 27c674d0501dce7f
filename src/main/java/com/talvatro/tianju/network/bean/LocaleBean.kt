/*
 * Describes one locale by country code, language and label, each defaulting to an empty string.
 */
package com.talvatro.tianju.network.bean

data class LocaleBean(
    val countryCode: String = "",
    val language: String = "",
    val label: String = ""
)
