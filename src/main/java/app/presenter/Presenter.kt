package app.presenter

import java.util.concurrent.Executor

/**
 * A credential request in flight: its answers are handed to [resultCallback] (the waiting
 * request, an app.holder.TaggedHolder) on [callbackExecutor].
 */
interface Presenter {
    fun callbackExecutor(): Executor

    fun resultCallback(): Any?
}
