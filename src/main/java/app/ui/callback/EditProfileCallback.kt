package app.ui.callback

import com.talvatro.tianju.ui.activity.EditProfileActivity

/**
 * Permission result callback of [EditProfileActivity]: continues once access was granted.
 */
internal class EditProfileCallback(
    private val activity: EditProfileActivity,
    private val kind: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        with(activity) {
            if (p1 as Boolean) {
                onPermissionsGranted()
            }
        }
    }
}
