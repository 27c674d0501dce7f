package app.event.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One episode of an audio drama as the music player service queues and plays it: [mid] is the
 * episode id, [albumId] the series id, [uri] the address the player opens. It travels through the
 * service binder as a Parcelable and is kept in the service's play queue.
 */
class Music() : Parcelable {
    @JvmField var mid: String? = null
    @JvmField var userId: String? = null
    @JvmField var title: String? = null
    @JvmField var artist: String? = null
    @JvmField var albumId: String? = null
    @JvmField var trackNumber: Int = 0
    @JvmField var duration: Long = 0L
    @JvmField var uri: String? = null
    @JvmField var coverSmall: String? = null
    @JvmField var coverBig: String? = null
    @JvmField var musicName: String? = null
    @JvmField var musicDesc: String? = null

    /** The names the playback state uses for the same values. */
    val id: String? get() = mid
    val episodeId: String? get() = mid
    val seriesId: String? get() = albumId
    val episodeNumber: Int get() = trackNumber
    val seriesTitle: String? get() = musicName
    val coverUrl: String? get() = coverSmall
    val seriesCoverUrl: String? get() = coverBig
    /** The episode's own title (the audio player's title fallback). */
    val displayName: String? get() = title

    constructor(parcel: Parcel) : this() {
        mid = parcel.readString()
        userId = parcel.readString()
        title = parcel.readString()
        artist = parcel.readString()
        albumId = parcel.readString()
        trackNumber = parcel.readInt()
        duration = parcel.readLong()
        uri = parcel.readString()
        coverSmall = parcel.readString()
        coverBig = parcel.readString()
        musicName = parcel.readString()
        musicDesc = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mid)
        dest.writeString(userId)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeString(albumId)
        dest.writeInt(trackNumber)
        dest.writeLong(duration)
        dest.writeString(uri)
        dest.writeString(coverSmall)
        dest.writeString(coverBig)
        dest.writeString(musicName)
        dest.writeString(musicDesc)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "Music(mid=$mid, albumId=$albumId, title=$title, uri=$uri)"

    companion object {
        @JvmField
        val CREATOR = MusicCreator()
    }
}

/** Reads a [Music] back from a parcel (the binder's replies and typed lists). */
class MusicCreator : Parcelable.Creator<Music> {
    override fun createFromParcel(source: Parcel): Music = Music(source)

    override fun newArray(size: Int): Array<Music?> = arrayOfNulls(size)
}
