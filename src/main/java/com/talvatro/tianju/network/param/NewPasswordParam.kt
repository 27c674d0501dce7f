/*
 * Wraps a single newPassword string as an immutable data-class value, with no length or format
 * check here.
 */
package com.talvatro.tianju.network.param

data class NewPasswordParam(
    val newPassword: String
)
