package app.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The views of the sign-in gift screen (SignInGiftActivity), in the order the screen passes them:
 * the root (also the inset [container]), the header icons and image, the day grid and task list,
 * the toolbar and its texts.
 */
class SetupSelectionBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val container: ConstraintLayout,
    @JvmField val backIcon: ImageView,
    @JvmField val ruleIcon: ImageView,
    @JvmField val headerImage: ImageView,
    @JvmField val gridRecycler: RecyclerView,
    @JvmField val listRecycler: RecyclerView,
    @JvmField val toolbar: Toolbar,
    @JvmField val pointsText: TextView,
    @JvmField val helpIcon: TextView,
    @JvmField val signDaysText: TextView,
    @JvmField val ruleText: TextView,
    @JvmField val titleText: TextView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    /** The names the sign-in handlers use: the run of days, the next-reward line, the points help. */
    val daysText: TextView get() = signDaysText
    val nextRewardText: TextView get() = titleText
    val pointsDescriptionView: TextView get() = helpIcon
}
