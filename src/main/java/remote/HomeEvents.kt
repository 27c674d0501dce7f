package remote

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Events of the home screen that other parts of the app may collect. */
object HomeEvents {
    private val selected = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits each time the home feed (outer tab 0, inner tab 0) becomes the page in front. */
    val homeSelected: SharedFlow<Unit> = selected

    @JvmStatic
    fun notifyHomeSelected() {
        selected.tryEmit(Unit)
    }
}
