package app.request

/** The creator screens' name for [CreatorViewModel], whose fields and requests they use. */
typealias CreatorApplyViewModel = CreatorViewModel
