/*
 * A shared no-op (Boolean) -> Unit callback; the private constructor makes INSTANCE the only
 * instance.
 */
package app.comment2

class IgnoreBooleanLambda private constructor() : Function1<Boolean, Unit> {

    override fun invoke(ready: Boolean) {
        // 忽略传入的布尔值
    }

    companion object {
        val INSTANCE = IgnoreBooleanLambda()
    }
}
