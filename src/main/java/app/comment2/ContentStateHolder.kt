/*
 * Switches the player screen between two layouts: showing content reveals the bottom bar and
 * progress bar and ends the progress indicator and refresh layout at the top of the category list,
 * while hiding content removes both bars and stretches those two views down to the parent's
 * bottom.
 */
package app.comment2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talvatro.tianju.R
import databinding.EpisodePlayerActivityLayoutBinding

class ContentStateHolder(val binding: EpisodePlayerActivityLayoutBinding) : ContentStateView {
    override fun getContentView(): View {
        return binding.root
    }

    override fun showContent() {
        binding.bottomBar.visibility = View.VISIBLE
        binding.progressBar.visibility = View.VISIBLE
        // Cloning the current layout keeps every other constraint as it is, so only the anchors
        // connected below change when the set is applied.
        val constraints = ConstraintSet()
        constraints.clone(binding.root2 as ConstraintLayout)
        // In ConstraintSet terms 3 is TOP, 4 is BOTTOM and 0 is the parent, so this pins the
        // indicator's top to the parent's top.
        constraints.connect(R.id.progressIndicator, 3, 0, 3)
        constraints.connect(R.id.progressIndicator, 4, R.id.rv_category, 3)
        constraints.connect(R.id.refreshLayout, 4, R.id.rv_category, 3)
        constraints.applyTo(binding.root2 as ConstraintLayout)
    }

    override fun hideContent() {
        binding.bottomBar.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        val constraints = ConstraintSet()
        constraints.clone(binding.root2 as ConstraintLayout)
        constraints.connect(R.id.progressIndicator, 3, 0, 3)
        // With the bars gone, both views are anchored to the parent's bottom instead of the
        // category list.
        constraints.connect(R.id.progressIndicator, 4, 0, 4)
        constraints.connect(R.id.refreshLayout, 4, 0, 4)
        constraints.applyTo(binding.root2 as ConstraintLayout)
    }
}
