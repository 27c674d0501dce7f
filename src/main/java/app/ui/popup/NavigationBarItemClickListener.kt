/*
 * Serves as the item click callback for several bottom popups. caseIndex fixes which concrete
 * popup type the view is cast to, and a mismatch throws ClassCastException. Each case resolves the
 * tapped position against that popup's data. Selection cases report the choice through the popup's
 * callback and then call d(). The feedback case keeps one type selected, and the download case
 * toggles a single episode.
 */
package app.ui.popup

import app.event.model.SpeedListBean

import android.view.View
import app.adapter.base.PagedAdapter
import com.talvatro.tianju.network.bean.FeedbackTypeBean
import com.talvatro.tianju.network.bean.LocaleBean
import com.talvatro.tianju.ui.popup.EpisodeDownloadSheetDialog
import com.talvatro.tianju.ui.popup.LoginCountryCodeDialog
import com.talvatro.tianju.ui.popup.NavigationBarBottomPopupView
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoFeedbackDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog

// List item click handlers shared by several bottom popups; caseIndex picks the popup type.
final class NavigationBarItemClickListener(val view: NavigationBarBottomPopupView, val caseIndex: Int) : (PagedAdapter<*>, View, Int) -> Unit {

    override fun invoke(pagedAdapter: PagedAdapter<*>, view: View, i: Int) {
        when (this.caseIndex) {
            0 -> {
                val episodeDownloadSheetDialog = this.view as EpisodeDownloadSheetDialog
                // selectAll is passed along so the controller can take the current select-all mode
                // into account when toggling position i.
                episodeDownloadSheetDialog.downloadController?.toggleItem(i, episodeDownloadSheetDialog.selectAll)
                episodeDownloadSheetDialog.refreshDownloadUi()
                return Unit
            }
            1 -> {
                val loginCountryCodeDialog = this.view as LoginCountryCodeDialog
                // getOrNull ignores positions outside the list instead of throwing.
                val localeBean: LocaleBean? = loginCountryCodeDialog.locales.getOrNull(i) as LocaleBean?
                if (localeBean != null) {
                    (loginCountryCodeDialog.onSelected as (LocaleBean) -> Any?)(localeBean)
                    // d() is only called once a locale has been delivered, so a tap that resolves
                    // to no entry leaves the popup as it is.
                    loginCountryCodeDialog.d()
                }
                return Unit
            }
            2 -> {
                val settingsLanguageDialog = this.view as SettingsLanguageDialog
                // Only a found entry reaches onSelected, which receives its code rather than the
                // whole option.
                val item: LanguageOption? = settingsLanguageDialog.languages.getOrNull(i)
                if (item != null) {
                    settingsLanguageDialog.onSelected(item.code)
                    settingsLanguageDialog.d()
                }
                return Unit
            }
            3 -> {
                val settingsVideoQualityDialog = this.view as SettingsVideoQualityDialog
                // The stored quality value itself is passed to onSelected.
                val item2: Int? = settingsVideoQualityDialog.qualities.getOrNull(i)
                if (item2 != null) {
                    settingsVideoQualityDialog.onSelected(item2)
                    settingsVideoQualityDialog.d()
                }
                return Unit
            }
            4 -> {
                val videoFeedbackDialog = this.view as VideoFeedbackDialog
                // Unlike the getOrNull cases, data[i] throws if i is out of range.
                val feedbackTypeBean: FeedbackTypeBean = videoFeedbackDialog.typeAdapter.data[i]
                // Single selection by dictValue: if the tapped type has dictValue 2, only entries
                // with dictValue 2 end up selected and all others are cleared.
                for (feedbackTypeBean2 in videoFeedbackDialog.typeAdapter.data) {
                    feedbackTypeBean2.selected = feedbackTypeBean2.dictValue == feedbackTypeBean.dictValue
                }
                // The full list is rebound because any row's selected flag may have changed.
                videoFeedbackDialog.typeAdapter.notifyDataSetChanged()
                videoFeedbackDialog.feedbackType = feedbackTypeBean
                return Unit
            }
            5 -> {
                val videoQualityDialog = this.view as VideoQualityDialog
                videoQualityDialog.itemClick(i)
                videoQualityDialog.d()
                return Unit
            }
            else -> {
                val videoSpeedDialog = this.view as VideoSpeedDialog
                // The item is passed to itemClick as a SpeedListBean, and a different element type
                // fails the cast.
                videoSpeedDialog.itemClick(videoSpeedDialog.speedListAdapter.data[i] as SpeedListBean)
                videoSpeedDialog.d()
                return Unit
            }
        }
    }
}
