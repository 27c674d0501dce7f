package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.UserOptionAdapter
import app.adapter.UserOptionItem
import com.talvatro.tianju.R

class RegisterLocaleOptionDialog(
    activity: AppCompatActivity,
    private val titleResId: Int,
    private val options: List<UserOptionItem>,
    selectedValue: String,
    private val onConfirm: (UserOptionItem) -> Unit
) : NavigationBarBottomPopupView(activity) {
    /**
     * The adapter tracks the selection itself. Its change callback is empty, so nothing is
     * committed until confirm.
     */
    private val adapter = UserOptionAdapter(options, selectedValue) {}
    override fun p() {
        findViewById<TextView>(R.id.titleView).setText(titleResId)
        findViewById<ImageView>(R.id.canceButton).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.optionList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@RegisterLocaleOptionDialog.adapter
            isNestedScrollingEnabled = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        findViewById<TextView>(R.id.confirmButton).setOnClickListener {
            // A blank selection skips onConfirm, but the dialog closes either way.
            adapter.currentSelectedValue().takeIf { it.isNotBlank() }?.let { v -> options.first { it.value == v } }?.also(onConfirm)
            dismiss()
        }
    }
    override fun getImplLayoutId(): Int { return R.layout.register_locale_option_dialog }
}
