/*
 * Centered daily sign-in popup that shows the current streak of continuous days and a four-column
 * calendar of sign-in days. The text size of two labels depends on the language of the first
 * configured locale. Data may arrive before the views exist: updateSignInInfo stores the bean and
 * returns early until p marks the views ready, and p then applies the stored bean. onShown and
 * onClosed are called after the base r and q respectively.
 */
package com.talvatro.tianju.ui.popup

import app.adapter.ContentTypeAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.lxj.xpopup.core.CenterPopupView
import app.decoration.GridSpacingItemDecoration

/**
 * 每日签到弹窗。
 *
 * @param onShown 弹窗显示时回调
 * @param onClosed 弹窗关闭时回调
 */
@SuppressLint("ViewConstructor")
class DailySignInPopup(context: Context, info: SignInInfoBean, private val onShown: () -> Unit, private val onClosed: () -> Unit) : CenterPopupView(context) {

    /** 每日签到信息 */
    private var signInInfo: SignInInfoBean = info;/** 视图是否准备好的状态 */
    /**
     * Set only in p; while it is false, updateSignInInfo just keeps the bean.
     */
    private var isViewReady = false

    private val calendarAdapter = ContentTypeAdapter(R.layout.item_daily_sign_in, null, 3)

    override fun getImplLayoutId() = R.layout.popup_daily_signin

    override fun p() {
        isViewReady = true

        // Only the first locale counts, so a list starting with Thai selects
        // popup_sign_in_text_size_6. Languages other than th, en and vi fall back to size_1.
        val lang = resources.configuration.locales.get(0).language

        val affectedTextSizeRes = when (lang) {
            "th" -> R.dimen.popup_sign_in_text_size_6

            "en" -> R.dimen.popup_sign_in_text_size_2
            "vi" -> R.dimen.popup_sign_in_text_size_3
            else -> R.dimen.popup_sign_in_text_size_1
        }

        val signInAffectedTextViews = arrayOf(R.id.tv_dialog_point_get_part_1, R.id.tv_dialog_point_get_part_3)

        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        signInAffectedTextViews.forEach { viewId ->
            findViewById<TextView>(viewId).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(affectedTextSizeRes))
        }

        findViewById<RecyclerView>(R.id.rv_checkins_calendar).apply {
            layoutManager = GridLayoutManager(this@DailySignInPopup.context, 4)
            adapter = calendarAdapter
            itemAnimator = null // 去除 item 动画
            // 8dp is converted to pixels and truncated; for example, a density of 2.75 gives 22.
            val spacingPx = (8 * this@DailySignInPopup.resources.displayMetrics.density).toInt()
            addItemDecoration(GridSpacingItemDecoration(spacingPx, 1))
        }

        // 关闭签到弹窗
        findViewById<View>(R.id.btn_dailysignin_close).setOnClickListener { dismiss() }

        // Applies the bean passed to the constructor, or the latest one given to updateSignInInfo
        // before the views were ready.
        updateSignInInfo(signInInfo)
    }

    override fun q() {
        super.q()
        onClosed.invoke()
    }

    override fun r() {
        super.r()
        onShown.invoke()
    }

    /** 更新签到信息 */
    fun updateSignInInfo(value: SignInInfoBean) {
        // 更新值
        signInInfo = value
        // 视图未准备好
        if (!isViewReady) return
        findViewById<TextView>(R.id.tv_dialog_sign_in_days_part_2).text = value.currentContinuousDays.toString()
        // 更新日历
        calendarAdapter.setList(value.signInDays)
    }
}
