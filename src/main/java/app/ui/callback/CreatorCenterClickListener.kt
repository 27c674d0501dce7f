/*
 * Handles clicks on the creator center screen, with one listener instance per activity and kind.
 * Kind 0 opens a revenue-type popup attached below the bottom bar. Kind 1 closes the screen, 2
 * reloads orders, and 5 opens the reward records screen. Kinds 3 and 4 set tabSelected to true or
 * false. Any other kind reloads revenue. Whatever the kind, the click is reported to click
 * tracking after the action runs.
 */
package app.ui.callback

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.popup.CreatorRevenueTypeAttachPopup
import com.lxj.xpopup.core.BasePopupView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.lxj.xpopup.enums.PopupPosition as AttachPosition
import app.home.UiActionLambda
import popup.PopupOptions

/**
 * CreatorCenterActivity 中各个按钮的点击监听器，按 [kind] 区分。
 */
class CreatorCenterClickListener(
    val activity: CreatorCenterActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val at = activity
        when (kind) {
            0 -> {
                // 在收益栏下方弹出收益类型选择
                var popupOptions = PopupOptions().apply {
                    hasShadowBg = true
                    dismissOnBackPressed = true
                    autoDismiss = true
                    anchorView = null
                    focusView = null
                    isDestroyOnDismiss = false
                    enableDrag = true
                    popupPosition = null
                    isDarkTheme = true
                    hasStatusBar = true
                    isCenterHorizontal = false
                    isAutoFocusAtResume = false
                }
                // popupInfo is the same object as popupOptions, so the next lines replace the null
                // anchor, null position and autoDismiss true set above.
                var popupInfo = popupOptions
                popupInfo.anchorView = at.revenueBinding.bottomBar
                popupInfo.autoDismiss = false
                popupInfo.popupPosition = AttachPosition.Bottom
                // Converts 4 dp to pixels, rounding half up; for example, density 2.75 gives 4 ×
                // 2.75 + 0.5 = 11.5, which truncates to 11 px.
                popupInfo.offsetY = (1.0f * 4f * at.resources.displayMetrics.density + 0.5f).toInt()
                // The popup's chosen index and text are passed straight on to this UiActionLambda.
                val listener = UiActionLambda(at, 1)
                // The popup gets the current type names and the selected index so it can show the
                // current choice.
                val attachPopup: BasePopupView = CreatorRevenueTypeAttachPopup(
                    at, at.typeNames as Array<out String>, at.selectedTypeIndex,
                    { index, text -> listener(index, text) }
                )
                // The info must be set before show() so the anchor, position and offset take
                // effect.
                attachPopup.popupInfo = popupInfo
                attachPopup.show()
            }
            1 -> at.finish()
            2 -> at.loadOrders(true)
            // The restyle runs only when the state actually changes, so tapping the tab that is
            // already active does nothing.
            3 -> if (!at.tabSelected) {
                at.tabSelected = true
                at.updateTabStyle()
            }
            4 -> if (at.tabSelected) {
                at.tabSelected = false
                at.updateTabStyle()
            }
            5 -> at.startActivity(android.content.Intent(at, CreatorRewardRecordsActivity::class.java))
            else -> at.loadRevenue(true)
        }
        // This runs after every branch, including after finish() for kind 1.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
