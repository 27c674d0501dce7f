/*
 * Handles feedback screen clicks: kind 0 closes the screen, and any other kind checks the chosen
 * type and the trimmed text, then either uploads images that have no ossId or submits at once.
 */
package app.ui.callback

import android.view.View
import android.widget.EditText
import com.talvatro.tianju.ui.activity.FeedbackActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.AppUtils

/**
 * 反馈页点击监听分发。
 * 0 = 退出，其余 = 发送(校验→上传图片/直接提交)。
 */
class FeedbackClickListener(
    val activity: FeedbackActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            else -> if (!activity.submitting) {
                val selectedType = activity.selectedType
                if (selectedType == null || selectedType.dictValue.isBlank()) {
                    AppUtils.showToast(activity.getString(2131886554))
                } else {
                    // Null text becomes an empty string, so missing input gets the same toast as
                    // blank input.
                    val content = (activity.binding.secondView as EditText).text?.toString()?.trim().orEmpty()
                    if (content.isBlank()) {
                        AppUtils.showToast(activity.getString(2131886516))
                    } else {
                        activity.submitting = true
                        activity.binding.titleView.isEnabled = false
                        com.bumptech.glide.e_2.a0(activity)
                        // 仅未上传过的图片需要先上传
                        val local = activity.selectedImages.filter { it.ossId.isNullOrBlank() }
                        if (local.isNotEmpty()) {
                            // The queue and index are assigned before uploadNextImage runs, so
                            // that call starts from the first pending image.
                            activity.uploadItems = local.toMutableList()
                            activity.uploadIndex = 0
                            activity.uploadNextImage()
                        } else {
                            activity.submitFeedback()
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
