package app.result

/**
 * A remote call's step that writes its binder and request into the connection's parcel
 * ([connection] the client, [tracker] the task that waits for the answer).
 */
interface ResultCallback {
    fun writeBinderToParcel(connection: Any?, tracker: Any?)
}
