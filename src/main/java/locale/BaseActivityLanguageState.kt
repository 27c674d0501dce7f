package locale

/** The language that an activity last recreated itself for; null when no recreate is pending. */
class BaseActivityLanguageState {
    var language: String? = null
}
