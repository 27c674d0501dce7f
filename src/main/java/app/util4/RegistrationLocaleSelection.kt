/*
 * Holds a country string and a language string, compared by value.
 */
package app.util4

data class RegistrationLocaleSelection(
    val country: String,
    val language: String
)
