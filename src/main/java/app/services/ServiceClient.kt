package app.services

/** A connected remote-service client; [service] is its proxy once connected. */
interface ServiceClient {
    val service: Any?
}
