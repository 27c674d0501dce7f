/*
 * Pairs a new password with an email code; neither may be null.
 */
package com.talvatro.tianju.network.param

data class UpdatePasswordByEmailParam(
        val newPassword: String,
        val emailCode: String,
)
