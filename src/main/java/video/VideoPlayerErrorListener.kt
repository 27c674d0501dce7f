package video

import com.aliyun.player.bean.ErrorInfo

/** Hears a video player's error. */
interface VideoPlayerErrorListener {
    fun onError(error: ErrorInfo)
}
