package app.playback

import app.event.model.Music
import app.util4.AppUtils
import com.talvatro.tianju.network.bean.SeriesDetails

/**
 * The series' episodes as the player service queues them, in list order: each [Music] carries the
 * episode id and play address, the series id, title and cover, and the episode's duration in ms.
 */
fun SeriesDetails.toRecords(): List<Music> {
    val userId = AppUtils.getString2("useId")
    return episodes.map { episode ->
        Music().apply {
            mid = episode.episodeId
            albumId = seriesVo.seriesId
            this.userId = userId
            title = episode.title
            artist = creatorUserProfileVo?.nickname ?: seriesVo.title
            trackNumber = episode.episodeNumber
            duration = com.bumptech.glide.c_2.f(episode.duration)
            uri = episode.originalFilePlayUrl
            coverSmall = seriesVo.coverUrl
            coverBig = seriesVo.coverUrl
            musicName = seriesVo.title
            musicDesc = seriesVo.description
        }
    }
}
