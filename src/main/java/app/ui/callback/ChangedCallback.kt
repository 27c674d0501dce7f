package app.ui.callback

import androidx.lifecycle.Observer

/**
 * The screens' LiveData observer: hands each new value to [action]. [kind] and the extra
 * constructor arguments only tell the call sites apart; every form forwards the value.
 */
class ChangedCallback(@JvmField val kind: Int, @JvmField val action: (Nothing) -> Any?) : Observer<Any?> {

    constructor(action: (Nothing) -> Any?) : this(0, action)

    constructor(action: (Nothing) -> Any?, @Suppress("UNUSED_PARAMETER") tag: Int) : this(0, action)

    constructor(action: (Nothing) -> Any?, @Suppress("UNUSED_PARAMETER") tag: Int, @Suppress("UNUSED_PARAMETER") flag: Boolean) : this(0, action)

    constructor(action: (Nothing) -> Any?, @Suppress("UNUSED_PARAMETER") tag: Byte) : this(0, action)

    constructor(action: (Nothing) -> Any?, @Suppress("UNUSED_PARAMETER") tag: Char) : this(0, action)

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (action as (Any?) -> Any?).invoke(value)
    }
}
