/*
 * Wraps a one-argument function as a LiveData Observer and passes each onChanged value to it.
 * Equality and hash come from the wrapped function, so two wrappers around the same function
 * compare equal, and either one can remove the other.
 */
package app.profile

import androidx.lifecycle.Observer
import app.callbacks.ActionCallback
import app.comment.PopupEventHandler
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val kind: Int, private val delegate: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(p1: Any?) {
        delegate.invoke(p1)
    }

    override fun getFunctionDelegate(): Function<*> = delegate

    /**
     * Matches any Observer that is also a FunctionAdapter with an equal delegate; kind takes no
     * part in the comparison.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()

    override fun hashCode(): Int = delegate.hashCode()

    /**
     * Each secondary constructor picks a kind code from its parameter types; the extra argument
     * values are not kept.
     */
    constructor(delegate: ActionCallback) : this(1, delegate)
    constructor(delegate: ActionCallback, action: Byte) : this(2, delegate)
    constructor(delegate: PopupEventHandler) : this(5, delegate)
    constructor(delegate: PopupEventHandler, action: Byte) : this(7, delegate)
    constructor(delegate: PopupEventHandler, action: Byte, orientation: Boolean) : this(14, delegate)
    constructor(delegate: PopupEventHandler, action: Char) : this(9, delegate)
    constructor(delegate: PopupEventHandler, action: Int) : this(12, delegate)
    constructor(delegate: PopupEventHandler, action: Short) : this(13, delegate)
}
