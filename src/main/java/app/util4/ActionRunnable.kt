package app.util4

/**
 * 供 mainHandler.post 调用的 Runnable 实现类，执行传入的 action。
 */
class ActionRunnable(
    val action: () -> Any?,
    val mode: Int,
) : Runnable {

    /**
     * Every mode runs action in the same way.
     */
    override fun run() {
        when (mode) {
            0 -> action()
            else -> action()
        }
    }
}
