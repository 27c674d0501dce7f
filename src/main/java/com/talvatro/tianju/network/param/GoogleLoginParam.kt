/*
 * Only idToken is required; the other four fields are nullable and default to null, so callers
 * pass just the ones they have.
 */
package com.talvatro.tianju.network.param

data class GoogleLoginParam(
    val idToken: String,
    val inviteCode: String? = null,
    val captchaVerifyParam: String? = null,
    val channelId: String? = null,
    val deviceId: String? = null
)
