/*
 * Centered confirmation popup for deleting a comment: the yes button closes the popup and then
 * runs onConfirm, while the no button only closes it.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/** 删除评论确认弹窗 */
class CommentDeleteDialog(
    activity: AppCompatActivity,
    private val onConfirm: () -> Unit,
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.fifty_two_feet_refer_note_delete_dialog

    override fun onCreate() {
        findViewById<TextView>(R.id.dialog_yes).setOnClickListener {
            // The popup is dismissed before onConfirm runs, so the callback starts after the close
            // has been requested.
            dismiss()
            onConfirm()
        }
        findViewById<TextView>(R.id.dialog_no).setOnClickListener {
            dismiss()
        }
    }
}
