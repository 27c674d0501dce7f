package app.ui.popup

/** One row of the app-language picker: the language code (e.g. "en_US") and its label's string. */
data class LanguageOption(val code: String, val labelRes: Int)
