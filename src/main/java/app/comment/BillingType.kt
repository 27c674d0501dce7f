package app.comment

/** The corner badge of a series cover: exclusive ("unique"), free, or none. */
enum class BillingType { UNIQUE, FREE, NONE }
