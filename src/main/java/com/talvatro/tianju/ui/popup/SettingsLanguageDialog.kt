/*
 * Shows a bottom list of five languages, hands the current language code to the adapter as its
 * keyword, and on a tap reports the chosen code through onSelected and closes.
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SelectableTextAdapter
import extensions.setOnItemClick
import app.ui.popup.LanguageOption
import com.bumptech.glide.c_2
import com.talvatro.tianju.R

/**
 * 语言设置弹窗
 * @param onSelected 语言选择回调
 */
class SettingsLanguageDialog(
    activity: AppCompatActivity,
    selectedLanguageCode: String,
    val onSelected: (String) -> Unit
) : NavigationBarBottomPopupView(activity) {

    /** 弹窗内可选语言列表 */
    val languages = listOf(
        LanguageOption("zh_CN", R.string.language_zh_CN),
        LanguageOption("en_US", R.string.language_en_US),
        LanguageOption("zh_TW", R.string.language_zh_TW),
        LanguageOption("th_TH", R.string.language_th_TH),
        LanguageOption("vi_VN", R.string.language_vi_VN)
    )

    /**
     * Lazy, so the adapter is built on first use in onCreate, with the selected code set as its
     * keyword.
     */
    private val adapter: SelectableTextAdapter by lazy { SelectableTextAdapter(R.layout.item_lang_language, null).apply { keyword = selectedLanguageCode } }

    /**
     * 初始化完成后绑定控件事件与列表数据
     */
    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        c_2.u(
            findViewById<RecyclerView>(R.id.rv_quality),
            LinearLayoutManager(context, RecyclerView.VERTICAL, false),
            adapter
        )
        // The adapter gets the languages list itself, so a row position indexes straight into it:
        // the third row reports "zh_TW".
        adapter.setItems(languages)
        adapter.setOnItemClick { _, _, position ->
            onSelected(languages[position].code)
            // Closes right after reporting, so each open of the dialog yields at most one
            // selection.
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        // Uses the quality dialog's layout, which is why the list is looked up as rv_quality.
        return R.layout.dialog_settings_quality
    }

    private companion object {
        private const val DEFAULT_VALUE = 0
    }
}
