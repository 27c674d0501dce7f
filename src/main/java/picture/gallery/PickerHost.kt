package picture.gallery

import app.media.MediaItem

/** The picker screen a system pick returns to: builds the media, adds it and ends the pick. */
interface PickerHost {
    fun createMedia(path: String): MediaItem

    /** 0 when [media] was added; any other value means it was refused. */
    fun addSelection(media: MediaItem, notify: Boolean): Int

    fun finishSelection()

    fun cancelSelection()
}
