/*
 * Carries a message's audit status and series id, both possibly absent.
 */
package app.adapter

data class CreatorNotificationExtra(
    val auditStatus: Int?,
    val seriesId: String?
)
