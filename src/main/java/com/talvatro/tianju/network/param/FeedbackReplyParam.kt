/*
 * Holds a feedbackId and reply content; attach is nullable and defaults to null, so callers may
 * omit it.
 */
package com.talvatro.tianju.network.param

data class FeedbackReplyParam(
    val feedbackId: String,
    val content: String,
    val attach: String? = null
)
