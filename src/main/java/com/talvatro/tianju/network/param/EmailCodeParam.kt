/*
 * Holds an email with an optional captcha code and version, both null unless given.
 */
package com.talvatro.tianju.network.param

data class EmailCodeParam(
    val email: String,
    val captchaCode: String? = null,
    val version: String? = null
)
