/*
 * Immutable value pairing a cover type with an id and a URL.
 */
package app.util4

data class CoverTask(val type: CoverType, val id: String, val url: String)
