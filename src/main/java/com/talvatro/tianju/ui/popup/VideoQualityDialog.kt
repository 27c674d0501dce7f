/*
 * Bottom popup that lists quality tracks from GlobalState.listeners in a three-column grid, built
 * on the share_menu_dialog layout with a new title. The adapter is created with the given index.
 * Tapping a cell hands the value from the click helper to itemClick and dismisses, while the close
 * icon dismisses without a callback.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.c_2

import com.talvatro.tianju.R

import app.adapter.TrackSelectAdapter
import extensions.AdapterExtensions
import app.util4.GlobalState
import app.util4.GridSpacingDecoration

/**
 * 视频清晰度选择弹窗
 */
@SuppressLint("ViewConstructor")
class VideoQualityDialog(val mContext: Context,index:Int=DEFAULT_INDEX
)
    : NavigationBarBottomPopupView(mContext){


    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }
    private val ivCancel: ImageView by lazy { findViewById(R.id.iv_share_close) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_share_menu_title) }
    private val videoQualityDialogAdapter: TrackSelectAdapter by lazy { TrackSelectAdapter(index) }
    /**
     * Must be set before any cell is tapped, or the lateinit read throws.
     */
    lateinit var itemClick:((index:Int) -> Unit)

    override fun getImplLayoutId(): Int = R.layout.share_menu_dialog




    override fun onCreate() {
        c_2.u(rvList, GridLayoutManager(context,3), videoQualityDialogAdapter)
        // 16dp 换算成像素
        val spacing = (16f * mContext.resources.displayMetrics.density + 0.5f).toInt()
        // The span count of 3 here matches the GridLayoutManager's three columns above.
        rvList.addItemDecoration(GridSpacingDecoration(3,spacing,true))
        tvTitle.text = mContext.getString(R.string.select_quality)
        videoQualityDialogAdapter.setList(GlobalState.listeners)
        AdapterExtensions.setOnItemClick(videoQualityDialogAdapter) {
            itemClick.invoke(it)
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
