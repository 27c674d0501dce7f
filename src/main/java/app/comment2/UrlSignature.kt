/*
 * Holds two 12-character SHA-256 hex prefixes: full URL and query-free URL.
 */
package app.comment2

data class UrlSignature(
    val fullUrlFingerprint: String,
    val resourceFingerprint: String,
)
