/*
 * Supplies a color on demand for the fans list screen: mode 0 resolves the black color resource
 * against the activity, and any other mode resolves the white one.
 */
package app.ui.callback

import androidx.core.content.ContextCompat
import com.talvatro.tianju.ui.activity.FansListActivity

internal class FansListColorProvider(
    private val activity: FansListActivity,
    private val mode: Int,
) : Function0<Int> {
    override fun invoke(): Int {
        return when (mode) {
            0 -> ContextCompat.getColor(activity, com.talvatro.tianju.R.color.black)
            else -> ContextCompat.getColor(activity, com.talvatro.tianju.R.color.white)
        }
    }
}
