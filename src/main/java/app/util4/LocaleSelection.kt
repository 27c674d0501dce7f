package app.util4

/**
 * The choice made in the login screen's locale dialog: [language] is the app's locale code
 * (e.g. en_US), [country] the content language/region option value sent to the server.
 */
data class LocaleSelection(val language: String, val country: String)
