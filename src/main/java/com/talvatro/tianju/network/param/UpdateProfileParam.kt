/*
 * Every profile field is nullable and defaults to null, so callers can fill any subset.
 */
package com.talvatro.tianju.network.param

data class UpdateProfileParam(
        val nickname: String? = null,
        val signature: String? = null,
        val gender: Int? = null,
        val birthday: String? = null,
        val avatarId: String? = null,
)
