/*
 * Fills the property map for the RedeemSuccess analytics event. It uses the code text and stored
 * bean held on RedeemCenterActivity, plus the seriesId captured when it was created.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.RedeemCenterActivity

class RedeemTrackLambda(val activity: RedeemCenterActivity, val seriesId: Long) : (MutableMap<String, Any?>) -> Unit {

    override fun invoke(properties: MutableMap<String, Any?>) {
        properties["redeem_code"] = activity.inputText
        properties["redeem_type"] = "series"
        // The id is sent as text, so a seriesId of 42 becomes "42".
        properties["series_id"] = seriesId.toString()
        val cdKeyQueryBean = activity.cdKeyQueryBean
        // series_name is null if the activity has no stored bean when this runs.
        properties["series_name"] = cdKeyQueryBean?.title
    }
}
