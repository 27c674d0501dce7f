/*
 * Holds the episode player screen's views, all passed in by the caller, with no inflate of its own
 * and no ViewBinding root. Getters give several views a second name, each returning the same
 * instance as its field.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.view.LoadingProgressView

/** The views of episode_player_activity_layout (the episode player screen). */
class EpisodePlayerActivityLayoutBinding(
    val root: FrameLayout,
    val auiVideoListView: AUIVideoFunctionListView,
    val clRoot: ConstraintLayout,
    val contentLayer: CoordinatorLayout,
    val flEpisodeRoot: FrameLayout,
    val coverImage: ImageView,
    val guideIcon: ImageView,
    val playImage: ImageView,
    val shareImage: ImageView,
    val actionRow: LinearLayout,
    val progressRow: LinearLayout,
    val progressBar: LoadingProgressView,
    val toolbar: Toolbar,
    val titleView: TextView,
    val guideText: TextView,
    val guideHint: TextView,
    val speedView: TextView,
    val tvUserIdMarquee: TextView,
    val userIdMarqueeOverlay: FrameLayout,
    val userProfilePanel: FrameLayout,
    val maskView: View,
) {
    /** The names the player's helpers use for the same views. */
    val videoList: AUIVideoFunctionListView get() = auiVideoListView
    /**
     * videoList and videoListView both return auiVideoListView.
     */
    val videoListView: AUIVideoFunctionListView get() = auiVideoListView
    /**
     * containerView is flEpisodeRoot, the inner FrameLayout, not root.
     */
    val containerView: FrameLayout get() = flEpisodeRoot
    /**
     * playerContainer is the CoordinatorLayout content layer.
     */
    val playerContainer: CoordinatorLayout get() = contentLayer
    val speedText: TextView get() = speedView
    /** The chrome that landscape fullscreen hides (ContentStateHolder): the toolbar, in the root layout. */
    val bottomBar: View get() = toolbar
    /**
     * root2 is the ConstraintLayout clRoot, while root is the outer FrameLayout.
     */
    val root2: ConstraintLayout get() = clRoot
}
