/*
 * Dispatches clicks on the creator application form by kind: leaving, the option picker, moving
 * between the two steps, submitting, and adding link rows. Submission reads the form fields from
 * the host binding, gathers the link rows, sets the host's submitting flag and hands a
 * CreatorApplyParam to the host view model. Most kinds then report the click to the analytics
 * tracker; kind 1 and the default picker action do not.
 */
package app.ui.callback

import android.view.View
import android.widget.EditText
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.request.ApplyCreatorCall
import app.request.CreatorApplyViewModel
import app.request.ResultObserver2
import app.request.RequestScope
import app.util4.AppUtils

class CreatorApplyClickListener(
    private val activity: CreatorApplyActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val host = activity
        when (kind) {
            0 -> {
                host.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> host.optionsPicker?.dismiss()
            2 -> {
                host.optionsPicker?.let {
                    // a negative selection falls back to the third option
                    it.setSelection(if (host.selectedIndex < 0) 2 else host.selectedIndex)
                }
                host.optionsPicker?.show()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            3 -> {
                host.showStep(0)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            4 -> {
                // On the first step the button only advances after validation; on the second it
                // submits.
                if (host.step == 0) {
                    if (host.validateForm(true)) host.showStep(1)
                } else if (!host.submitting && host.validateForm(true)) {
                    val fullName = host.binding.etName.text?.toString()?.trim().orEmpty()
                    val availableFrom = host.binding.etPositioning.text?.toString()?.trim().orEmpty()
                    // Each link row gives its trimmed text, blank rows are dropped and the rest
                    // are joined with commas; rows "a", "", " b " give "a,b".
                    val links = host.itemViews.mapNotNull {
                        it.findViewById<EditText>(R.id.et_value).text?.toString()?.trim()?.ifEmpty { null }
                    }
                    if (links.isEmpty()) {
                        AppUtils.showToast(host.getString(R.string.creator_apply_link_empty))
                    } else {
                        // The flag is set and the buttons refreshed before the request starts, so
                        // the form shows the pending submission.
                        host.submitting = true
                        host.updateButtons()
                        val model: CreatorApplyViewModel = host.viewModel
                        // Arguments are positional: name, selected option label, availability
                        // text, joined links, then the two contact fields.
                        val param = CreatorApplyParam(
                            fullName,
                            host.getOptionText(host.selectedIndex),
                            availableFrom,
                            links.joinToString(","),
                            host.binding.etQq.text?.toString()?.trim().orEmpty(),
                            host.binding.etWechat.text?.toString()?.trim().orEmpty(),
                            // The form has no e-mail field; it is sent empty.
                            ""
                        )
                        com.bumptech.glide.c_2.G(
                            model,
                            ApplyCreatorCall(param),
                            ResultObserver2(model, 6),
                            ResultObserver2(model, 7),
                            RequestScope.Global
                        )
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            5 -> {
                host.addItemView()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> {
                // The default kind applies the picker choice before closing it, unlike kind 1,
                // which only dismisses.
                host.optionsPicker?.confirm()
                host.optionsPicker?.dismiss()
            }
        }
    }
}
