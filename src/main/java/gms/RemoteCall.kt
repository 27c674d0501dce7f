package gms

/** One call to a remote service: writes itself into the [dst] client's connection for [service]. */
interface RemoteCall {
    fun writeBinderToParcel(dst: Any?, service: Any?)
}
