/*
 * Comparators over untyped elements, each casting to one bean type: ongoing series before
 * completed ones, pinned comments first, reward users by ascending rank, tracks by descending
 * video width.
 */
package app.comment

import com.aliyun.player.nativeclass.TrackInfo
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesRewardUserBean

val completedStatusComparator: Comparator<Any> = compareBy {
    (it as SeriesListBean).serializationStatus == "completed"
}

val pinnedFirstComparator: Comparator<Any> = compareByDescending {
    (it as CommentListBean).isPinned == 1
}

val rewardRankComparator: Comparator<Any> = compareBy {
    (it as SeriesRewardUserBean).rank
}

val widestTrackComparator: Comparator<Any> = compareByDescending {
    (it as TrackInfo).videoWidth
}
