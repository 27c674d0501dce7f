package app.assets

/** Told when an asset can't be opened as a file descriptor because the APK stores it compressed. */
interface AssetErrorHandler {
    fun onCompressedAsset()

    /** Handles the item [data] that PopupManager.postTask hands on with its [index]. */
    fun handleError(index: Int, data: java.io.Serializable)
}
