/*
 * Routes clicks from many popups and views through one listener class: kind picks both the cast
 * applied to target and the action. Eight kinds only dismiss their popup with d(). Kinds 2 and 3
 * dismiss a redeem popup and then open SeriesNewDetailsActivity for a positive series id. Kind 4
 * flips a selection state, kind 12 drives player controls, and the remaining kind forwards an
 * adapter position to a function list. Every branch ends by reporting the click to Sensors
 * analytics, and a target whose type does not match kind throws ClassCastException on click.
 */
package app.ui.popup

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.comment2.PlayerControls
import app.data.WeekUpdateBinding
import app.episode.FunctionListViewHolder
import app.ui.callback.ActionRunnable
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import com.talvatro.tianju.ui.popup.NoticeTextPopup
import com.talvatro.tianju.ui.popup.RedeemAlreadyPopup
import com.talvatro.tianju.ui.popup.RedeemSuccessPopup
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesRewardConfirmDialog
import com.talvatro.tianju.ui.popup.SeriesRewardSuccessPopup
import com.talvatro.tianju.ui.popup.SettingsLanguageDialog
import com.talvatro.tianju.ui.popup.SettingsVideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoQualityDialog
import com.talvatro.tianju.ui.popup.VideoSpeedDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

// Click handler shared by several popups; [kind] selects the popup type held in [target].
class PopupButtonClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                (target as LoginSetPwdSuccessDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                val popup = target as NoticeTextPopup
                popup.f(ActionRunnable(popup, 28))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                val popup = target as RedeemAlreadyPopup
                val ctx = popup.activity
                // The series id is read before the popup is dismissed.
                val seriesId = popup.seriesInfo.seriesId
                val dismiss = { popup.d() }
                dismiss()
                // An id of 0 or below only dismisses; for example, seriesId 42 opens the details
                // screen with the String extra "42".
                if (seriesId > 0) {
                    ctx.startActivity(Intent(ctx, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", seriesId.toString()))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                val popup = target as RedeemSuccessPopup
                val ctx = popup.activity
                val dismiss = { popup.d() }
                // Same flow as kind 2, but the id comes from popup.seriesId instead of seriesInfo.
                val star = popup.seriesId
                dismiss()
                if (star > 0) {
                    ctx.startActivity(Intent(ctx, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", star.toString()))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            4 -> {
                // Toggles the selected state of the container and swaps its icon
                val binding = target as WeekUpdateBinding
                // The binding fields are cast at click time, so views of another type throw here.
                val icon = binding.icon as ImageView
                val container = binding.container as LinearLayout
                val isSelected = container.isSelected
                // The icon is picked from the state before the toggle: a selected container gets
                // register_locale_icon_shown and then becomes unselected.
                icon.setImageResource(if (isSelected) R.mipmap.register_locale_icon_shown else R.mipmap.register_locale_icon_eyes)
                container.isSelected = !isSelected
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            5 -> {
                (target as SeriesNewDetailsEpisodeSheetPopup).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            6 -> {
                (target as SeriesRewardConfirmDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            7 -> {
                (target as SeriesRewardSuccessPopup).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            8 -> {
                (target as SettingsLanguageDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            9 -> {
                (target as SettingsVideoQualityDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            10 -> {
                (target as VideoQualityDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            11 -> {
                (target as VideoSpeedDialog).d()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            12 -> {
                val controls = target as PlayerControls
                // Runs the play/pause runnable first, then calls showControls with false.
                controls.onPlayPauseListener.run()
                controls.showControls(false)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                val holder = target as FunctionListViewHolder
                // If either list is null, the click is only reported and no item is clicked.
                if (holder.functionList != null && holder.episodeList != null) {
                    // bindingAdapterPosition is NO_POSITION while adapter updates are pending, so
                    // layoutPosition is used instead; if that is also NO_POSITION, no item click
                    // is sent.
                    var pos = holder.bindingAdapterPosition
                    if (pos == RecyclerView.NO_POSITION) pos = holder.layoutPosition
                    if (pos != RecyclerView.NO_POSITION) {
                        holder.functionList?.onItemClick(pos)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
