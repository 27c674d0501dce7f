/*
 * Wraps one log string as an immutable value with data-class equality, copy and toString.
 */
package com.talvatro.tianju.network.param

data class ExceptionReportParam(
    val log: String
)
