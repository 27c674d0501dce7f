/*
 * Holds a category and content; attach is nullable and defaults to null, so callers may leave it
 * out.
 */
package com.talvatro.tianju.network.param

data class FeedbackSubmitParam(
    val category: String,
    val content: String,
    val attach: String? = null
)
