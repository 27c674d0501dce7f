package app.request

import androidx.lifecycle.D_2
import androidx.lifecycle.ViewModel

/**
 * Base of the request view models: counts the running Global requests and tells the screen, through
 * loadingLiveData, whether any is still running.
 */
open class BaseViewModel : ViewModel() {
    var loadingCount = 0
    val loadingLiveData = D_2<Boolean>()
}

/** Runs [block] in a scope that ends when all its children end. */
suspend fun allScope(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) =
    kotlinx.coroutines.coroutineScope(block)
