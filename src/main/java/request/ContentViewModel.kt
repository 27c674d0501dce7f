package request

/** The comment popups' name for [app.request.ContentViewModel]. */
typealias ContentViewModel = app.request.ContentViewModel
