package com.google.android.gms.common.internal

/**
 * The project's remote-service client (kept under the name the files call): [q] is its service
 * proxy once connected.
 */
interface a_2 {
    fun q(): Any?
}
