package common

/** Install settings of the app update: the FileProvider authority that APKs are shared through. */
object Analytics {
    @JvmStatic
    var authority: String? = null
}
