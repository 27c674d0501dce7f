/*
 * Bottom popup for reporting a comment. It loads report reasons into a wrapping flex list, lets
 * the user pick one, takes optional free text, and submits all of it through a lazily made
 * DramaViewModel. actorLiveData delivers the reason list and genreLiveData the submit result; true
 * dismisses the popup, and any other result re-enables the button for another try. The extension
 * functions at the end read the adapter's data as CommentReportChoice items and keep a single
 * reason selected.
 */
package com.talvatro.tianju.ui.popup

import app.adapter.ReportChoiceAdapter
import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.CommentReportParam
import com.talvatro.tianju.network.bean.CommentReportChoice
import app.util.CursorUtil
import binding.DBUtil
import app.request.DramaViewModel
import app.util4.AppUtils

/**
 * 评论举报对话框。
 * @param activity 承载当前对话框的 Activity
 * @param commentId 被举报评论 ID
 * @param onCloseCallback 弹窗关闭回调
 */
@SuppressLint("ViewConstructor")
class CommentReportDialog(
    val activity: AppCompatActivity,
    private val commentId: String,
    private val onCloseCallback: (() -> Unit)?
) : NavigationBarBottomPopupView(activity) {

    private val requestModel: DramaViewModel by lazy { DramaViewModel() }

    // 使用 lazy 初始化
    val reasonAdapter: ReportChoiceAdapter by lazy { ReportChoiceAdapter(R.layout.item_report_choice, null) }

    private lateinit var etReportContent: EditText
    lateinit var btnSubmit: TextView
    var isSubmitting = false

    override fun getImplLayoutId() = R.layout.comment_report_popup

    override fun p() {
        etReportContent = findViewById(R.id.et_report_content)
        btnSubmit = findViewById(R.id.tv_report_submit)

        // Rows flow left to right and wrap, so reason chips of different widths pack onto as many
        // lines as they need.
        val flexboxLayoutManager = FlexboxLayoutManager(activity).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        c_2.u(findViewById<RecyclerView>(R.id.rv_report_label_group), flexboxLayoutManager, reasonAdapter)
        // Picking a reason clears every other one and raises the submit button from half to full
        // opacity. The button is still clickable at half opacity, so onSubmitClicked is what
        // enforces that a reason is chosen.
        CursorUtil.setOnItemClick(reasonAdapter) { _, _, position ->
            reasonAdapter.select(position)
            btnSubmit.alpha = 1f
        }

        btnSubmit.alpha = 0.5f
        btnSubmit.setOnClickListener { onSubmitClicked() }

        // 绑定 ViewModel
        DBUtil.bind(requestModel, this, activity)

        requestModel.actorLiveData.observe(this) { choices ->
            reasonAdapter.setChoices(choices)
        }
        // Any result clears isSubmitting and re-enables the button. Only true closes the popup, so
        // false or null leave the form open for a retry.
        requestModel.genreLiveData.observe(this) { result ->
            isSubmitting = false
            btnSubmit.isEnabled = true
            if (result == true) dismiss()
        }
        // 加载原因列表
        requestModel.loadReportChoices()
    }

    private fun onSubmitClicked() {
        if (isSubmitting) return
        // Takes the first choice flagged as selected; after select runs, exactly one choice
        // carries the flag.
        val reportChoice = reasonAdapter.getChoices().firstOrNull { it.selected }

        if (reportChoice == null) {
            AppUtils.showToast(activity.getString(R.string.error_report_reason_required))
            return
        }

        isSubmitting = true
        btnSubmit.isEnabled = false
        // The free text is optional: null becomes an empty string and whitespace is trimmed, so
        // the request always carries a non-null string.
        val text = etReportContent.getText()?.toString()?.trim() ?: ""

        requestModel.reportComment(CommentReportParam(commentId, text, reportChoice.reportType, reportChoice.specificReason))
    }

    /**
     * onCloseCallback runs before the base q here, the reverse order of the other popups; a null
     * callback is skipped.
     */
    override fun q() {
        onCloseCallback?.invoke(); super.q()
    }

    /**
     * The height is fixed to the dp_390 dimension resource in pixels and is not measured from the
     * content.
     */
    override fun getPopupHeight() = resources.getDimensionPixelSize(R.dimen.dp_390)
}

/** Selects the reason at [position] alone and redraws the rows. */
fun ReportChoiceAdapter.select(position: Int) {
    // Each choice is flagged by comparing its index, so selecting position 2 of four sets false,
    // false, true, false. notifyDataSetChanged redraws every row because any of them may have
    // changed.
    getChoices().forEachIndexed { i, choice -> choice.selected = i == position }
    notifyDataSetChanged()
}

private fun ReportChoiceAdapter.setChoices(choices: List<Any>?) = setList(choices)

/**
 * Items that are not CommentReportChoice are dropped, so these indices match adapter positions
 * only when every data item has that type.
 */
private fun ReportChoiceAdapter.getChoices(): List<CommentReportChoice> = data.filterIsInstance<CommentReportChoice>()
