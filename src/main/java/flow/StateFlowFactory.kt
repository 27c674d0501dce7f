package flow

import kotlinx.coroutines.flow.MutableStateFlow

/** A value that its owner writes with [update] and that others observe through [flow]. */
class EventState<T>(initial: T) {
    @JvmField
    val flow = MutableStateFlow(initial)

    fun update(value: T) {
        flow.value = value
    }
}

object StateFlowFactory {
    @JvmStatic
    fun <T> create(initial: T): EventState<T> = EventState(initial)
}
