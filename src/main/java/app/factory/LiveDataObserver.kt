package app.factory

import androidx.lifecycle.Observer

/**
 * An [Observer] that hands each value to [callback]. [kind] names the screen that observes; the
 * other constructors take the marker arguments some callers pass and ignore them.
 */
class LiveDataObserver<T>(val kind: Int, private val callback: (T) -> Any?) : Observer<T?> {

    constructor(callback: (T) -> Any?) : this(0, callback)

    constructor(callback: (T) -> Any?, marker: Byte) : this(0, callback)

    constructor(callback: (T) -> Any?, marker: Byte, marker2: Byte) : this(0, callback)

    constructor(callback: (T) -> Any?, marker: Char) : this(0, callback)

    // Observer<T?>, so a callback over non-null values can observe a LiveData of a nullable type.
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: T?) {
        callback(value as T)
    }
}
