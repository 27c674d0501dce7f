package flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The read-only side of an [EventState]: collect it directly or read [flow]. */
class ActivityEventFlow<T>(state: EventState<T>) : Flow<T> by state.flow {
    @JvmField
    val flow: StateFlow<T> = state.flow.asStateFlow()
}
