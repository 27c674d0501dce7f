package app.request

/**
 * Shared handlers for requests whose answer no screen shows: each one ignores what it is given,
 * whether the data of a success or the message of a failure.
 */
class EmptyCallback : (Any?) -> Unit {
    override fun invoke(value: Any?) {}

    companion object {
        val callback0 = EmptyCallback()
        val callback1 = EmptyCallback()
        val callback2 = EmptyCallback()
        val callback7 = EmptyCallback()
        val callback8 = EmptyCallback()
        val callback9 = EmptyCallback()
        val callback12 = EmptyCallback()
        val callback13 = EmptyCallback()
        val callback14 = EmptyCallback()
        val callback15 = EmptyCallback()
        val callback16 = EmptyCallback()
    }
}
