package app.activity

/** Hears the media a picker returned (the edit-profile avatar). */
interface ActivityResultListener {
    fun onAvatarSelected(result: ArrayList<*>?)
}
