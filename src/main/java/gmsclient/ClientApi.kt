package gmsclient

/** The remote service API a client talks to (by its descriptor). */
interface ClientApi {
    val descriptor: String
}
