/*
 * Bottom popup that lists a fixed set of timer choices and marks the one whose value equals
 * selectedValue. onCreate builds seven LimitBean entries in order, flags the chosen one, hands
 * them to the adapter and sends item and close taps to listener objects that receive this dialog.
 * itemClick is lateinit, so it must be assigned before anything reads it, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TextSelectAdapter
import app.anim.ClickListener
import app.event.model.LimitBean
import app.ui.popup.ComponentFactory
import app.ui.popup.DramaTimerViewLookupLambda
import app.ui.callback.ListItemClickAction
import app.util.CursorUtil
import com.bumptech.glide.c_2
import com.talvatro.tianju.R

/**
 * 定时器
 */
class DramaTimerDialog(private val mContext: Context, private val selectedValue: String) : NavigationBarBottomPopupView(mContext) {
    override fun getImplLayoutId() = R.layout.dialog_drama_timer

    /**
     * Created on first use and cast from the factory result.
     */
    val timerListAdapter: TextSelectAdapter by lazy { ComponentFactory.TEXT_SELECT_ADAPTER() as TextSelectAdapter }
    private val rvList: RecyclerView by lazy(DramaTimerViewLookupLambda(this, 1))
    private val ivCancel: ImageView by lazy(DramaTimerViewLookupLambda(this, 0))

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_dialog_title).setText(R.string.item_title_play_timer)
        c_2.u(rvList, LinearLayoutManager(mContext, 1, false), timerListAdapter)

        // Order here is display order; labels come from resources while the values stay fixed
        // strings.
        val timeArray = ArrayList<LimitBean>()
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_0), "0"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_1), "10"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_2), "20"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_3), "30"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_4), "60"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_5), "90"))
        timeArray.add(LimitBean(mContext.getString(R.string.item_timer_6), "-1"))
        // Plain string equality marks the choice. The values are distinct, so at most one entry is
        // chosen, and none if selectedValue matches no value.
        timeArray.forEach { it.isChoose = it.value == selectedValue }
        timerListAdapter.setList(timeArray)

        CursorUtil.setOnItemClickListener(timerListAdapter, ListItemClickAction(this, 29))
        ivCancel.setOnClickListener(ClickListener(this, 28))
    }

    //定义函数类型
    lateinit var itemClick: (LimitBean) -> Unit
}
