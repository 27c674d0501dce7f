package capture

/** Told to start recording a video with the camera app. */
interface VideoActionListener {
    fun launchVideoCapture()
}
