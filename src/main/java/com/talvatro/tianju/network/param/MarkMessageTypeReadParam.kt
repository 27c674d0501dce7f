/*
 * Wraps a single Int messageType; the class itself applies no range check to the value.
 */
package com.talvatro.tianju.network.param

data class MarkMessageTypeReadParam(
    val messageType: Int
)
