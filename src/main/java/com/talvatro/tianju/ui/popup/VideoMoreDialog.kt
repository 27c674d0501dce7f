/*
 * Bottom popup with more actions for a video. On creation it asks the view model for the series
 * detail of seriesId, wires clicks on six rows, and fills in the current speed and track text. The
 * download and clear rows report the fixed indices 1 and 3 through itemClick and then dismiss. The
 * collect row only asks for a rank load and leaves the popup open. Two LiveData observers both set
 * the collect icon, so whichever emits last decides the image.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talvatro.tianju.R

import app.request.DramaViewModel
import app.util4.AppUtils
import app.util4.GlobalState
import app.comment.VideoTrackUtils

/**
 * 视频更多操作弹窗
 */
@SuppressLint("ViewConstructor")
class VideoMoreDialog(val mContext: Context,
                      val seriesId: String,
                      private val qualityIndex: Int = DEFAULT_INDEX
) : NavigationBarBottomPopupView(mContext) {

    private val llImageQuality: ConstraintLayout by lazy { findViewById(R.id.cl_quality) }
    private val llSpeed: ConstraintLayout by lazy { findViewById(R.id.cl_speed) }
    private val llDown: ConstraintLayout by lazy { findViewById(R.id.cl_down) }
    private val llCollect: ConstraintLayout by lazy { findViewById(R.id.cl_collect) }
    private val llClear: ConstraintLayout by lazy { findViewById(R.id.cl_clear) }
    private val llQuestion: ConstraintLayout by lazy { findViewById(R.id.cl_question) }
    private val seriesRequestModel by lazy { DramaViewModel() }
    private val ivCollect: ImageView by lazy { findViewById(R.id.iv_collect) }
    private val tvQuality: TextView by lazy { findViewById(R.id.tv_quality) }
    private val tvSpeed: TextView by lazy { findViewById(R.id.tv_speed) }
    /**
     * Must be assigned before the download or clear row is tapped, or reading this lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var itemClick:((index: Int) -> Unit)

    override fun getImplLayoutId(): Int {
        return R.layout.video_more_dialog
    }
    override fun onCreate() {
        seriesRequestModel.loadSeriesDetail(seriesId)
        llImageQuality.setOnClickListener {
            dismiss()
        }
        llSpeed.setOnClickListener {
            dismiss()
        }
        llDown.setOnClickListener {
            itemClick.invoke(1)
            dismiss()
        }
        llCollect.setOnClickListener {
            // No dismiss here, so the popup stays up and the statusLiveData observer can redraw
            // the icon.
            seriesRequestModel.loadSeriesRank(seriesId)
        }
        llClear.setOnClickListener {
            itemClick.invoke(3)
            dismiss()
        }
        llQuestion.setOnClickListener {
            dismiss()
        }
        // Only a data value of 902 selects the collected image; 901, 903, any other value and a
        // null response all fall back to fenxiang.
        seriesRequestModel.detailCommentLiveData.observe(this){
            ivCollect.setImageResource(when (it?.data) {
                903 -> {
                    R.mipmap.fenxiang
                }
                901 -> {
                    R.mipmap.fenxiang
                }
                902 -> {
                    R.mipmap.ic_video_collect_bg
                }
                else -> {
                    R.mipmap.fenxiang
                }
            })
        }

        // A null or false status shows fenxiang; only true shows the collected image.
        seriesRequestModel.statusLiveData.observe(this){
            ivCollect.setImageResource(
                when (it == true) {
                    true -> {
                        R.mipmap.ic_video_collect_bg
                    }
                    else -> {
                        R.mipmap.fenxiang
                    }
                }
            )
        }
        // 提前检查并处理null值
        val currentSpeed = AppUtils.getPlaybackSpeeds().firstOrNull {
            // The match uses exact float equality on value. For example, if no entry equals
            // GlobalState.scaleX, the title falls back to "1.0x".
            it.value == GlobalState.scaleX
        }?.title ?: "1.0x"
        tvSpeed.text = currentSpeed
        // qualityIndex is 0 when the caller passes none.
        tvQuality.text =VideoTrackUtils.trackDescription(mContext, qualityIndex)
    }

    companion object {
        const val DEFAULT_INDEX = 0

    }
}
