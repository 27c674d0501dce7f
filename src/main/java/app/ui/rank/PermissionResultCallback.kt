package app.ui.rank

/** Hears that every permission asked through RankViewHelper.requestPermissions is granted. */
interface PermissionResultCallback {
    fun onGranted()
}
