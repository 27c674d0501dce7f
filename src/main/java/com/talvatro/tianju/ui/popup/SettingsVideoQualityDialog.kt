/*
 * Shows a bottom list of four quality values, -1 through 2, with selectedQuality handed to the
 * adapter, and on a tap reports the chosen value through onSelected and closes.
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SelectedIndexAdapter
import extensions.setOnItemClick
import com.bumptech.glide.c_2
import com.talvatro.tianju.R

/**
 * 视频清晰度设置弹窗
 * @param onSelected 清晰度选择回调
 */
class SettingsVideoQualityDialog(
    activity: AppCompatActivity,
    selectedQuality: Int,
    val onSelected: (Int) -> Unit
) : NavigationBarBottomPopupView(activity) {

    /** 弹窗内可选清晰度列表 */
    val qualities = listOf(
        -1,
        0,
        1,
        2
    )

    /**
     * Receives the selected quality value itself, such as -1, not a row position.
     */
    private val adapter: SelectedIndexAdapter by lazy { SelectedIndexAdapter(selectedQuality) }

    /**
     * 初始化完成后绑定控件事件与列表数据
     */
    override fun onCreate() {
        // The shared dialog_settings_quality layout gets its title from code here.
        findViewById<TextView>(R.id.tv_dialog_title).setText(R.string.settings_video_quality_title)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        c_2.u(
            findViewById<RecyclerView>(R.id.rv_quality),
            LinearLayoutManager(context, RecyclerView.VERTICAL, false),
            adapter
        )
        adapter.setItems(qualities)
        // Positions map to values, not to themselves: the first row reports -1 and the third row
        // reports 1.
        adapter.setOnItemClick { _, _, position ->
            onSelected(qualities[position])
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_settings_quality
    }

    private companion object {
        private const val DEFAULT_VALUE = 0
    }
}
