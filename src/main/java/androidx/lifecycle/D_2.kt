package androidx.lifecycle

/**
 * The project's live data: a MutableLiveData under the short names that its callers use.
 */
open class D_2<T> : MutableLiveData<T>() {
    /** Observes while [owner] is at least started. */
    fun e(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)

    /** Sets the value; main thread only. */
    fun l(value: T) = setValue(value)

    /** Posts the value from any thread. */
    fun i(value: T) = postValue(value)
}
