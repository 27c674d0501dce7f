/*
 * Centered popup holding one text field with cancel and confirm buttons. onCreate gives the cancel
 * button to a ClickListener, and gives the confirm button to a MultiClickListener that receives
 * the field and this popup; onConfirm is only held as a public property.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.adapter.base.MultiClickListener
import app.anim.ClickListener
import app.ui.callback.DramaDetailsCallback
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Lint flags custom views that lack the standard framework constructors, and this one takes only
 * an activity and a callback.
 */
@SuppressLint("ViewConstructor")
class DramaTimerCustomDialog(val activity: AppCompatActivity, val onConfirm: DramaDetailsCallback): CenterPopupView(activity) {
    override fun getImplLayoutId() = R.layout.dialog_drama_timer_custom

    override fun onCreate() {
        val userName = findViewById<EditText>(R.id.tv_input_word)
        val tvCancel = findViewById<TextView>(R.id.btn_cancel)
        val tvSure = findViewById<TextView>(R.id.btn_sure)
        tvCancel.setOnClickListener(ClickListener(this, 27))
        tvSure.setOnClickListener(MultiClickListener(11,userName,this))
    }
}
