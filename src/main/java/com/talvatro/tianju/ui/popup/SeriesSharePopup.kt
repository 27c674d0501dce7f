/*
 * Shows a centered share popup for a series: its title, an episode-count line, the cover and a QR
 * code of a share link that the user can copy. In onCreate the popup fills the text and cover and
 * requests the "share_page" config. The configValue observer registered in onAttachedToWindow
 * passes each delivered value to showCopyQrc, which stores it in shareLink and draws the QR code.
 * Copying the link and tapping the poster button both send a ContentShare analytics event and then
 * fire a DramaViewModel request.
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.util1.KeyboardUtils as ScreenHelper
import qrcode.QrCodeEncoder
import app.request.CreatorViewModel
import app.request.DramaViewModel
import analytics.Analytics
import app.tracking.events.SeriesTrackLambda as ContentShareEvent
import app.util4.AppUtils
import app.util4.ImageLoader
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.lxj.xpopup.core.CenterPopupView

class SeriesSharePopup(
    val activity: AppCompatActivity,
    private val seriesEpisodeList: SeriesEpisodeList,
) : CenterPopupView(activity) {

    /**
     * Only used for the request fired after a share, through DramaViewModel.launchWithRequestId.
     */
    private val seriesRequestModel: DramaViewModel by lazy { DramaViewModel() }

    private val commonRequestModel: CreatorViewModel by lazy { CreatorViewModel() }
    private val ivCover: ImageView by lazy { findViewById<ImageView>(R.id.iv_cover) }

    private val ivQrc: ImageView by lazy { findViewById<ImageView>(R.id.iv_qrc) }

    /**
     * Stays empty until showCopyQrc runs, so a copy tap before any config value arrives only shows
     * the empty-link toast.
     */
    var shareLink = ""
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The popup itself is the lifecycle owner here; each configValue emission overwrites
        // shareLink and redraws the QR code.
        commonRequestModel.configValue.observe(this) { link -> showCopyQrc(this, link.value) }
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.ll_copy_r_link).setOnClickListener {
            val link = shareLink
            // A blank link stops here: nothing is copied, tracked or requested.
            if (link.isBlank()) {
                AppUtils.showToast(context.getString(R.string.share_link_empty))
            } else {
                ScreenHelper.copyText(link)
                AppUtils.showToast(context.getString(R.string.copy_success))
                trackShare("link")
                DramaViewModel.launchWithRequestId(seriesRequestModel)
            }
        }
        // Tracks the "poster" channel and fires the same request as a link copy, with no check on
        // shareLink.
        findViewById<LinearLayout>(R.id.tv_save_poster).setOnClickListener {
            trackShare("poster")
            DramaViewModel.launchWithRequestId(seriesRequestModel)
        }

        findViewById<TextView>(R.id.tv_title).text = seriesEpisodeList.seriesVo?.title
        // The constant is on the left, so a missing seriesVo falls to the pd_info_v14 format
        // instead of throwing.
        findViewById<TextView>(R.id.tv_info).text = if ("completed" == seriesEpisodeList.seriesVo?.serializationStatus) {
            String.format(context.getString(R.string.notice_v14), seriesEpisodeList.seriesVo?.episodeCount)
        } else {
            String.format(context.getString(R.string.pd_info_v14), seriesEpisodeList.seriesVo?.episodeCount)
        }
        ImageLoader.loadCoverWithPlaceholder(
            activity,
            ivCover,
            seriesEpisodeList.seriesVo?.coverUrl,
            20
        )
        // Asks for the "share_page" config; the configValue observer set up in onAttachedToWindow
        // handles what arrives.
        commonRequestModel.updateConfig("share_page")
    }

    fun trackShare(channel: String) {
        // Prefers the list's own seriesId, then the one inside seriesVo, then an empty string, so
        // the event always carries a non-null id.
        val seriesIdForTrack = if (seriesEpisodeList.seriesId.isNotBlank()) {
            seriesEpisodeList.seriesId
        } else {
            seriesEpisodeList.seriesVo?.seriesId ?: ""
        }
        val shareSeriesTitle = seriesEpisodeList.seriesVo?.title ?: ""
        // A blank episode id is sent as null rather than as an empty string.
        val shareEpisodeId = seriesEpisodeList.episodeId.takeIf { it.isNotBlank() }
        Analytics.track(
            "ContentShare",
            ContentShareEvent(seriesIdForTrack, shareSeriesTitle, channel, shareEpisodeId)
        )
    }
    override fun getImplLayoutId(): Int {
        return R.layout.page_share_series
    }

    /** Stores [content] as the share link and shows it as a QR code. */
    fun generateQrCode(content: String) = showCopyQrc(this, content)

    private companion object {
        /**
         * 保存分享链接并生成二维码显示，生成失败时提示错误
         */
        private fun showCopyQrc(vm: SeriesSharePopup, data: String) {
            vm.shareLink = data
            // 根据像素密度获取合适的二维码尺寸（保证清晰度）
            val qrcSizePx = vm.resources.getDimensionPixelSize(R.dimen.qr_code_height_v14)
            // Both a blank link and a zero-size dimension skip encoding and show the same failure
            // toast.
            if (data.isNotBlank() && qrcSizePx > 0) {
                var qrCodeBitmap = try {
                    // Any exception from the encoder becomes null, so an encoding error and a null
                    // result lead to the same toast.
                    QrCodeEncoder.encode(qrcSizePx, data)
                } catch (e: Exception) {
                    null
                }
                // 数据有效，生成二维码并显示
                if (qrCodeBitmap != null) {
                    vm.ivQrc.setImageBitmap(qrCodeBitmap)
                } else {
                    // 二维码生成失败，显示错误信息
                    AppUtils.showToast(vm.context.getString(R.string.err_qrc_failed))
                }
            } else {
                // 数据为空，显示错误信息
                AppUtils.showToast(vm.context.getString(R.string.err_qrc_failed))
            }
        }

        private const val DEFAULT_VALUE = 0
    }
}
