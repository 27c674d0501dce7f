/*
 * Wraps one language string as the only value of this parameter.
 */
package com.talvatro.tianju.network.param

data class UpdateLanguageParam(
    val language: String
)
