/*
 * Each call returns a new, empty SparseArray that holds values of any type.
 */
package app.adapter.base

import android.util.SparseArray

val SparseArrayFactory: () -> SparseArray<Any?> = { SparseArray<Any?>() }
