/*
 * Bottom popup for editing a nickname, prefilled with the current one. onCreate stores the views
 * in lateinit fields, so those fields exist only after onCreate runs. Reset and confirm are wired
 * to one listener class with indices 0 and 1, and the clear icon empties the field. A text watcher
 * and a posted runnable both receive this popup.
 */
package com.talvatro.tianju.ui.popup

import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listener.TextChangeListener
import app.ui.popup.EditProfileNickNameClickListener
import app.ui.callback.ActionRunnable
import app.ui.callback.EditProfileUpdateHandler
import com.talvatro.tianju.R

class EditProfileNickNamePopup(
    val activity: AppCompatActivity,
    val nickname: String,
    val onSubmit: EditProfileUpdateHandler
) : NavigationBarBottomPopupView(activity) {

    override fun getImplLayoutId() = R.layout.popup_edit_nickname

    override fun onCreate() {
        tvTitle = findViewById<TextView>(R.id.tv_title)
        etInput = findViewById<EditText>(R.id.et_input)
        tvNum = findViewById<TextView>(R.id.tv_num)
        ivClear = findViewById<ImageView>(R.id.iv_clear)

        // Editable.Factory wraps the string in a SpannableStringBuilder before it goes into the
        // field.
        etInput.setText(Editable.Factory.getInstance().newEditable(nickname))

        findViewById<TextView>(R.id.tv_reset).setOnClickListener(EditProfileNickNameClickListener(this, 0))
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(EditProfileNickNameClickListener(this, 1))
        // The watcher is added before any tap can occur, so clearing also reaches it.
        ivClear.setOnClickListener { etInput.setText("") }
        etInput.addTextChangedListener(TextChangeListener(this, 7))
        // post defers the runnable to the view's message queue, so it runs after onCreate returns.
        etInput.post(ActionRunnable(this, 24))
    }

    private lateinit var tvTitle: TextView
    lateinit var etInput: EditText
    /** The length counter ("5/16"), updated by ActionRunnable and TextChangeListener. */
    lateinit var tvNum: TextView
    lateinit var ivClear: ImageView

    companion object {
        const val defaultValue = 0
    }
}
