package app.player.ui

import android.media.MediaPlayer
import android.widget.TextView

/**
 * The host of [SeekBarListener]'s mode 0: a page that plays one clip with a [MediaPlayer] and shows
 * the dragged time in [timeText]; drags seek live once [isPrepared].
 */
interface CommentFragment {
    val timeText: TextView
    val player: MediaPlayer
    fun isPrepared(): Boolean
}
