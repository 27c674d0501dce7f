package app.cache

/**
 * The running animators of the project's transitions, each with what it animates (kept under the
 * name the files call); an animator leaves it when it ends.
 */
class b_2 : LinkedHashMap<Any?, Any?>()
