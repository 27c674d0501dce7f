package app.databinding

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of the new-password screen (ResetPasswordActivity); [variant] tells which layout it
 * binds (4 the new password form).
 */
class ResetPasswordBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val submitButton: TextView,
    @JvmField val etConfirmPassword: EditText,
    @JvmField val etNewPassword: EditText,
    @JvmField val toolbar: Toolbar,
    @JvmField val variant: Int
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
