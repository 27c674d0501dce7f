/*
 * Pairs a RelativeTimeUnit with a count, with data-class equality and copy.
 */
package app.comment

data class RelativeUnitCount(
    val unit: RelativeTimeUnit,
    val count: Int
)
