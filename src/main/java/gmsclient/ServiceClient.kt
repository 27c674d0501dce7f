package gmsclient

/** A connected remote-service client; [q] is its service proxy once connected. */
interface ServiceClient {
    fun q(): Any?
}
