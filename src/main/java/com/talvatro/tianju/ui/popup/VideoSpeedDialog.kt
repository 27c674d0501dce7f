/*
 * Bottom popup that lists the playback speeds from AppUtils.getPlaybackSpeeds in one column and
 * marks the row whose value equals currentSpeed. Picking a row hands that row's SpeedListBean to
 * itemClick and closes the popup. The close icon closes it without a callback.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.c_2

import com.talvatro.tianju.R

import app.adapter.SelectableTextAdapter2
import app.event.model.SpeedListBean
import extensions.AdapterExtensions
import app.util4.AppUtils

/**
 * 视频倍速选择弹窗
 */
@SuppressLint("ViewConstructor")
class VideoSpeedDialog(val mContext: Context,val  currentSpeed:Float
)
    : NavigationBarBottomPopupView(mContext){

    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }
    private val ivCancel: ImageView by lazy { findViewById(R.id.iv_share_close) }
    val speedListAdapter by lazy { SelectableTextAdapter2(R.layout.dialog_list_select, null) }
    lateinit var itemClick:((index: SpeedListBean) -> Unit)

    override fun getImplLayoutId(): Int = R.layout.share_menu_dialog




    override fun onCreate() {
        c_2.u(rvList, LinearLayoutManager(context), speedListAdapter)
        // Only the list is new here; the isSelected flags below are written on the bean objects as
        // they were returned.
        val list=ArrayList<SpeedListBean>()
        list.addAll(AppUtils.getPlaybackSpeeds())
        list.forEach {
            // This is an exact float comparison, so if currentSpeed equals no entry's value, no
            // row is marked selected.
            it.isSelected=it.value==currentSpeed
        }
        speedListAdapter.run {
            setList(list)
        }
        // The item at the clicked position is cast to SpeedListBean before it is passed on, so
        // itemClick must be set first.
        AdapterExtensions.setOnItemClick(speedListAdapter) { position ->
            itemClick.invoke(speedListAdapter.getItem(position) as SpeedListBean)
            dismiss()
        }
        ivCancel.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

    }
}
