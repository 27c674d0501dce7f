/*
 * Shows a centered confirmation popup for deleting the account, with its title, message and both
 * button texts set from string resources. Confirm runs onConfirm and then dismisses; cancel only
 * dismisses.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class AccountDeleteConfirmDialog(activity: AppCompatActivity, val onConfirm: () -> Unit) :  CenterPopupView(activity)  {

    override fun p() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.account_delete_title)
        findViewById<TextView>(R.id.tv_message).setText(R.string.account_delete_message)
        findViewById<TextView>(R.id.tv_cancel).setText(R.string.account_delete_cancel)
        // The view with ID tv_get_code acts as the confirm button here; onConfirm runs before the
        // popup closes.
        findViewById<TextView>(R.id.tv_get_code).apply {
            setText(R.string.account_delete_confirm)
            setOnClickListener {
                // User confirms deletion
                onConfirm.invoke()
                dismiss()
            }
        }

        // Cancel button
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
    override fun getImplLayoutId() = R.layout.dialog_account_delete

}
