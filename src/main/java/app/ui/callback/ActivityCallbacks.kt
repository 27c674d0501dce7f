/*
 * Serves two callbacks: a gender pick and window insets on the player screen. extra is the label
 * list for picks and the root ConstraintLayout for insets, and activity is cast to the host each
 * path expects, with kind choosing that host for picks.
 */
package app.ui.callback

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.databinding.ItemBinding

class ActivityCallbacks(
    private val activity: BaseActivity,
    private val extra: Any,
    private val kind: Int // 0 = creator apply gender picker, otherwise edit profile gender picker
) : OnApplyWindowInsetsListener {

    fun onGenderSelected(position: Int) {
        when (kind) {
            0 -> {
                val list = extra as List<String>
                val host = activity as CreatorApplyActivity
                host.selectedIndex = position
                // An out-of-range position shows the third label, so the list must hold at least
                // three entries.
                host.binding.titleView.text = if (position in list.indices) list[position] else list[2]
                host.updateButtons()
            }
            else -> {
                val list = extra as List<String>
                val host = activity as EditProfileActivity
                val info = host.userInfo ?: return
                // Picker positions map to stored codes 0 to 1, 1 to 2 and anything else to 0;
                // position 1 stores 2 with label list[1].
                val gender = when (position) { 0 -> 1; 1 -> 2; else -> 0 }
                val label = if (position in list.indices) list[position] else list[2]
                // Picking the current gender again stops here, before any view change or profile
                // update.
                if (info.gender == gender) return
                (host.binding.rowGender as ItemBinding).subtitleView.text = label
                host.userInfo = info.copy(gender = gender, genderText = label)
                host.profileViewModel.updateProfile(UpdateProfileParam(gender = gender))
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val player = activity as EpisodePlayerActivity
        val root = extra as ConstraintLayout
        val reportedBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The reported inset is capped at 96dp in pixels; at density 3.0 a reported 400 becomes
        // 288.
        val safeBottom = reportedBottom.coerceIn(0, (player.resources.displayMetrics.density * 96f).toInt())
        // A height of 0 in a ConstraintSet means match-constraint, so the floor of 1 keeps the
        // helper a fixed size without a navigation bar.
        val layoutHeight = safeBottom.coerceAtLeast(1)
        val navigationInset = root.findViewById<View?>(R.id.insetHelper_player_controller)
        // Constraints are rebuilt only when the height differs, so repeated inset passes skip
        // relayout and logging.
        if (navigationInset?.layoutParams?.height != layoutHeight) {
            val constraints = ConstraintSet()
            constraints.clone(root)
            constraints.constrainHeight(R.id.insetHelper_player_controller, layoutHeight)
            constraints.applyTo(root)
            Log.i(
                "EpisodePlayerStartup",
                "stage=navigation_inset_applied, reportedBottom=$reportedBottom, safeBottom=$safeBottom, layoutHeight=$layoutHeight"
            )
        }
        return insets
    }
}
