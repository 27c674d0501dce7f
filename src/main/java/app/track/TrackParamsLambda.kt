package app.track

import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.ui.activity.RedeemCenterActivity

/**
 * Fills an analytics event's properties; [kind] names the event (13: a CD-key submitted on the
 * redeem centre, with the key and the series it unlocks when the query found one).
 */
class TrackParamsLambda(private val kind: Int, private val owner: Any?, private val data: Any?) :
    (MutableMap<String, Any?>) -> Any? {
    override fun invoke(properties: MutableMap<String, Any?>): Any? {
        when (kind) {
            else -> {
                owner as RedeemCenterActivity
                val bean = data as CdKeyQueryBean?
                properties["cd_key"] = bean?.cdKey
                properties["series_id"] = bean?.seriesId
            }
        }
        return Unit
    }
}
