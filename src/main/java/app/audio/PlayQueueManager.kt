/*
 * Picks the next track index for listSize tracks from the stored play mode; nextIndex refills the
 * shared queue with 0 until listSize on each call past one track and calls loadPlayMode first, so
 * the playMode checks below see the stored value.
 */
package app.audio

import app.log.Logger2
import app.util4.AppUtils

object PlayQueueManager {
    val queue = arrayListOf<Int>()

    /**
     * values(0=顺序，1=单曲，2=随机)
     */
    var playMode = 0
    fun nextIndex(isNext: Boolean?, listSize: Int, position: Int): Int {
        // 只有一首单切无需做任何处理
        if (listSize == 1) return 0
        queue.clear()
        for (index in 0 until listSize) queue.add(index)

        //------随机模式---------
        if(loadPlayMode() == 2){
            queue.shuffle()
            Logger2.d("PlayQueueManager","$queue --- -1")
            // Takes the first shuffled index that differs from the current one, or position when
            // none does.
            return queue.firstOrNull { it != position } ?: position
        }
        //------单曲模式---------
        if (playMode == 1) {
            if (isNext!!)
                return if (position < 0) 0 else position
        }
        //------顺序模式---------
        if (playMode == 0) {
            // Wraps around: with 5 tracks, position 4 gives 0 and position 2 gives 3.
            if (position == listSize - 1) {
                return 0
            }
            if (position < listSize - 1) {
                return position + 1
            }
            return position
        } else {
            return position
        }
    }

    fun loadPlayMode(): Int {
        playMode = AppUtils.getInt2(0, "play_mode")
        return playMode
    }
}
