/*
 * Holds one icon entry: image URL, target type and URL, optional Gson JSON parameters, and a
 * login-required flag.
 */
package com.talvatro.tianju.network.bean

import com.google.gson.JsonObject as n_2

data class HomeIconBean(
    val id: String = "",
    val name: String = "",
    val iconUrl: String = "",
    val targetType: String = "",
    val params: n_2? = null,
    val loginRequired: Boolean = false,
    val targetUrl: String = "",
)
