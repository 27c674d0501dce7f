/*
 * Holds the state for attaching saved-state handling to an owner: the provider maps, the saved
 * bundle and the attached and restored flags. attach may run only once, and only while the owner's
 * lifecycle is still INITIALIZED. It invokes the attach callback, registers a lifecycle observer
 * built from this object, then marks it attached.
 */
package savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import app.adapter.LifecycleEventDispatcher
import app.image.AttachCallback
import androidx.arch.core.internal.SafeIterableMap
import androidx.savedstate.SavedStateRegistryOwner as SavedStateOwner
import kotlin.jvm.functions.Function0

class SavedStateRestorer(
    @JvmField val owner: SavedStateOwner,
    onAttach: AttachCallback
) {
    @JvmField
    val onAttach: Function0<*> = onAttach
    @JvmField
    val providers = SafeIterableMap<String, Any>()
    @JvmField
    val savedStateProviders = LinkedHashMap<String, Any>()
    @JvmField
    var pendingRestore: Boolean = true
    @JvmField
    var savedState: Bundle? = null
    @JvmField
    var attached = false
    @JvmField
    var restored = false

    fun attach() {
        // The cast requires the owner's lifecycle to be a LifecycleRegistry; a failed check throws
        // IllegalStateException with this message.
        check((owner.lifecycle as LifecycleRegistry).currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        check(!attached) { "SavedStateRegistry was already attached." }
        onAttach.invoke()
        owner.lifecycle.addObserver(LifecycleEventDispatcher(this, 1))
        attached = true
    }

}
