/*
 * Holds one config entry as a key paired with its string value.
 */
package app.request

data class ConfigValue(
    val key: String,
    val value: String
)
