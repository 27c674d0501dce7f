package app.request

/**
 * Whether a view model request shows the shared loading indicator (Global) or runs quietly (None).
 */
enum class RequestScope {
    None,
    Global
}
