package media

/** One picked image: its copy in the app's storage when made, and the file it was picked from. */
data class PickedImage(
    val localPath: String?,
    val filePath: String?,
)
