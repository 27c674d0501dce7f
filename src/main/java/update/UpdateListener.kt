package update

/**
 * Hears an APK download of the app update: started, progress (0..1), stopped, failed, done. Each
 * call passes the listener it is made on.
 */
interface UpdateListener {
    fun onStart(listener: UpdateListener?)
    fun onProgress(listener: UpdateListener?, progress: Float)
    fun onStop(listener: UpdateListener?)
    fun onError(listener: UpdateListener?, error: Exception?)
    fun onSuccess(listener: UpdateListener?)
}
