package app.binder

/** The remote service API a client talks to. */
interface ClientApi
