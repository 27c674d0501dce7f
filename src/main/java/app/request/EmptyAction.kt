/*
 * A shared singleton no-op callback for places that need a () -> Unit.
 */
package app.request

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
