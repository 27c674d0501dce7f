package app.remote

/** A call to a remote service that waits for its answer on [result] (the client is [client]). */
interface RemoteInvocation {
    fun transactWithCallback(client: Any?, result: Any?)
}
