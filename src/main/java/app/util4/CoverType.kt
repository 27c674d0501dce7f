package app.util4

/** The kinds of cover image kept in the cover cache; [prefix] starts each cached file's name. */
enum class CoverType(val prefix: String) {
    DRAMA("drama"),
    MANJU("manju"),
}
