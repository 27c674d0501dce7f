/*
 * Shows a centered dialog with the reward coin amount. Confirm calls onConfirm once and closes the
 * dialog, cancel just closes it, and onClosed runs on each dismissal, including the one after a
 * confirm.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 短劇獎勵確認彈窗：點「確認」後回調 onConfirm，關閉時回調 onClosed。
 */
class SeriesRewardConfirmDialog(
    activity: AppCompatActivity,
    private val rewardCoins: Long,
    val onConfirm: () -> Unit,
    private val onClosed: () -> Unit,
) : CenterPopupView(activity) {
    // 防止重複確認。
    var isProcessing = false
    override fun getImplLayoutId(): Int = R.layout.popup_series_reward_confirm

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.series_watch_reward_confirm_title)
        findViewById<TextView>(R.id.tv_message).text = context.getString(
            R.string.series_watch_reward_confirm_message,
            rewardCoins,
        )
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.btn_confirm).apply {
            setText(R.string.series_watch_reward_confirm_ok)
            // The flag is set and the button disabled before onConfirm, so a second tap during the
            // callback is ignored. dismiss comes last, so onClosed runs after onConfirm.
            setOnClickListener {
                if (isProcessing) return@setOnClickListener
                isProcessing = true
                isEnabled = false
                onConfirm()
                dismiss()
            }
        }
    }

    /**
     * Reached from both buttons, so the host gets onClosed whether or not the reward was
     * confirmed.
     */
    override fun onDismiss() {
        super.onDismiss()
        onClosed.invoke()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
