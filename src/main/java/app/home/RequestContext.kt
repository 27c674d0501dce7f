/*
 * Holds the identity and token of one home load request; as a data class, two contexts with equal
 * values compare equal.
 */
package app.home

data class RequestContext(
    val identity: String,
    val token: String,
)
