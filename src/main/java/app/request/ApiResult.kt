package app.request

/**
 * A request's outcome as a screen reads it: the data of a successful request, or the message of a
 * failed one.
 */
data class ApiResult<T>(val data: T? = null, val msg: String = "")
