package viewmodel

/** The password screens' name for [app.request.AccountViewModel], whose requests they use. */
typealias AuthViewModel = app.request.AccountViewModel
