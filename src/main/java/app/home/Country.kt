package app.home

/**
 * The country chosen at registration, attached to the register request as a Retrofit tag (not
 * sent to the server).
 */
data class Country(val code: String, val name: String)
