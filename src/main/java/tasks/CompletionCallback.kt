package tasks

/**
 * What runs when a [TaskHandleImpl]'s job ends. Kind 1 hands a failure's cause to [target], a
 * (Throwable) -> Unit; a normal end calls nothing.
 */
class CompletionCallback(private val target: Any?, private val kind: Int) : (Throwable?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(cause: Throwable?) {
        when (kind) {
            else -> if (cause != null) (target as (Throwable) -> Unit)(cause)
        }
    }
}
