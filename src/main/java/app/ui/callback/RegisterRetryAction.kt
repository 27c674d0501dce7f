/*
 * Whenever it is invoked, in any mode, asks the register activity to refresh its submit button;
 * both branches do the same thing.
 */
package app.ui.callback

import com.talvatro.tianju.ui.activity.RegisterActivity

class RegisterRetryAction(
    private val activity: RegisterActivity,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                val baseValue = RegisterActivity.DEFAULT_FLAG
                activity.updateSubmitButton()
            }
            else -> {
                val baseValue = RegisterActivity.DEFAULT_FLAG
                activity.updateSubmitButton()
            }
        }
    }
}
