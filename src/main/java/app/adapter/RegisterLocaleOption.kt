/*
 * Immutable pair of a stored value and its display label.
 */
package app.adapter

data class RegisterLocaleOption(
    val value: String,
    val label: String,
)
