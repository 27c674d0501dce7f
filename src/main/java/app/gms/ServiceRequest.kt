package app.gms

/** A request to a Play services remote service, sent by its key. */
class ServiceRequest(@JvmField val requestKey: String)
