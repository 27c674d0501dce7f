package core

import app.adapter.CreatorRewardSeriesOption
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity

/**
 * A list's click callback, by kind. Kind 2: a series option chosen in the reward records' series
 * filter popup closes the popup and, when the series changed, shows its title and reloads the
 * records and the summary for it (a null series id means all series).
 */
class CallbackFactory(private val host: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> {
                val activity = host as CreatorRewardRecordsActivity
                val option = value as CreatorRewardSeriesOption
                activity.popupWindow?.dismiss()
                if (activity.seriesId != option.seriesId) {
                    activity.seriesId = option.seriesId
                    activity.binding.filterText.text = option.title
                    activity.loadRecords(true)
                    activity.loadSummary()
                }
            }
        }
    }
}
