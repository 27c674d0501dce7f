package permission

/** Told to ask for the permissions a picker needs. */
interface PermissionResultCallback {
    fun requestPermissions()
}
