/*
 * Carries one user's collected flag and collect count for a series.
 */
package app.comment2

data class CollectionChange(
    val user: String,
    val seriesId: String,
    val collected: Boolean,
    val count: Int,
)
