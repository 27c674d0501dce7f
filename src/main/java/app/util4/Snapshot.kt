/*
 * Holds a user ID and two nullable timestamps, compared by value.
 */
package app.util4

data class Snapshot(
    val userId: String,
    val shortUpdatedAt: Long?,
    val audioUpdatedAt: Long?
)
