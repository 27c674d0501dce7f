/*
 * Holds the display values for one row and gives it value equality: two instances are equal only
 * when all seven properties match, and the hash and string forms are built from the same
 * properties.
 */
package app.adapter

class BingeRowUi(
    val coverUrl: String,
    val title: String,
    val subtitle: String,
    val statusText: String,
    val seriesId: String,
    val heatValue: Double,
    val type: String?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BingeRowUi) return false
        if (coverUrl != other.coverUrl) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (statusText != other.statusText) return false
        if (seriesId != other.seriesId) return false
        // compareTo is used instead of ==, so NaN equals NaN and -0.0 differs from 0.0; this
        // agrees with Double.hashCode below, so equal rows always hash alike.
        if (heatValue.compareTo(other.heatValue) != 0) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = coverUrl.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + subtitle.hashCode()
        result = result * 31 + statusText.hashCode()
        result = result * 31 + seriesId.hashCode()
        // resumeEpisodeIndex 固定为 0
        result = result * 31 + 0.hashCode()
        result = result * 31 + heatValue.hashCode()
        // A null type contributes 0, so null and non-null types can still collide without breaking
        // equality.
        result = result * 31 + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "BingeRowUi(coverUrl=$coverUrl, title=$title, subtitle=$subtitle, statusText=$statusText, " +
            "seriesId=$seriesId, resumeEpisodeIndex=0, heatValue=$heatValue, type=$type)"
}
