/*
 * Bottom popup for editing a signature, prefilled with the current text. It follows the nickname
 * popup's setup without a clear icon. Views land in lateinit fields during onCreate, and reset and
 * confirm go to one listener class with indices 0 and 1. A text watcher and a posted runnable
 * receive this popup, so they can read etInput and tvNum.
 */
package com.talvatro.tianju.ui.popup

import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listener.TextChangeListener
import app.ui.popup.EditProfileSignatureClickListener
import app.ui.callback.ActionRunnable
import app.ui.callback.EditProfileUpdateHandler
import com.talvatro.tianju.R

class EditProfileSignaturePopup(
    val activity: AppCompatActivity,
    val signature: String,
    val onSubmit: EditProfileUpdateHandler,
) : NavigationBarBottomPopupView(activity) {

    override fun getImplLayoutId() = R.layout.popup_edit_signature

    override fun onCreate() {
        tvTitle = findViewById<TextView>(R.id.tv_title)
        etInput = findViewById<EditText>(R.id.et_input)
        tvNum = findViewById<TextView>(R.id.tv_num)

        // Wraps the signature in an Editable so the field starts with it.
        etInput.setText(Editable.Factory.getInstance().newEditable(signature))

        findViewById<TextView>(R.id.tv_reset).setOnClickListener(EditProfileSignatureClickListener(this, 0))
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(EditProfileSignatureClickListener(this, 1))
        etInput.addTextChangedListener(TextChangeListener(this, 8))
        // Queued on the field's handler, so it runs only after onCreate has finished wiring.
        etInput.post(ActionRunnable(this, 25))
    }

    private lateinit var tvTitle: TextView
    lateinit var etInput: EditText
    /** The length counter ("5/16"), updated by ActionRunnable and TextChangeListener. */
    lateinit var tvNum: TextView

    companion object {
        const val defaultValue = 0
    }
}
