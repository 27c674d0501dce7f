/*
 * Receives results for the comment report dialog. Type 0 turns report options into selectable
 * choices, one for each reason with a usable label, drops duplicates, preselects the first choice
 * and enables the submit button only when there is at least one choice. Any other type handles the
 * submit result: it clears the submitting flag, and on true shows a toast and closes the dialog,
 * otherwise it re-enables the button if the reason adapter still holds items.
 */
package app.ui.popup

import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentReportChoice
import com.talvatro.tianju.network.bean.CommentReportOptionBean
import com.talvatro.tianju.ui.popup.CommentReportDialog
import app.util4.AppUtils as ToastUtils

class CommentReportLoadLambda(
    val dialog: CommentReportDialog,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val options = data as List<CommentReportOptionBean>
                val list = ArrayList<CommentReportChoice>()
                options.forEach { item ->
                    val reportChoices = if (item.reasons.isEmpty()) {
                        // An option without reasons yields a single choice with specific reason 0,
                        // or no choice at all when its type label is blank.
                        val label = item.reportTypeLabel.takeIf { it.isNotBlank() }
                        label?.let { listOf(CommentReportChoice(item.reportType, 0, it)) }.orEmpty()
                    } else {
                        // Each reason uses its own label, falls back to the option's type label
                        // when its own is blank, and is skipped when both are blank.
                        item.reasons.mapNotNull { reason ->
                            val label = reason.label.takeIf { it.isNotBlank() } ?: item.reportTypeLabel.takeIf { it.isNotBlank() }
                            label?.let { CommentReportChoice(item.reportType, reason.value, it) }
                        }
                    }
                    list.addAll(reportChoices)
                }
                val unique = HashSet<Pair<Int, Int>>()
                // HashSet.add returns false for a pair it already holds, so only the first choice
                // per report type and reason survives; pairs (2,5), (2,5), (3,0) keep two choices.
                val distinct = list.filter { unique.add(it.reportType to it.specificReason) }
                val items = distinct.toMutableList()
                items.firstOrNull()?.selected = true
                CommentReportDialog.getDialogReasonAdapter(dialog).v(items)
                dialog.btnSubmit.isEnabled = items.isNotEmpty()
                // Half alpha shows the submit button as unusable when there is nothing to report.
                dialog.btnSubmit.alpha = if (items.isNotEmpty()) 1f else 0.5f
            }
            else -> {
                val success = data as Boolean?
                dialog.isSubmitting = false
                // A null result is handled the same way as false.
                if (success == true) {
                    ToastUtils.showToast(dialog.activity.getString(R.string.tip_report_submit_success))
                    dialog.dismiss()
                } else {
                    dialog.btnSubmit.isEnabled = CommentReportDialog.getDialogReasonAdapter(dialog).b.isNotEmpty()
                }
            }
        }
    }
}
