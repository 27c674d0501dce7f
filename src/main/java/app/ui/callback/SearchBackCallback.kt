package app.ui.callback

import android.view.View
import androidx.activity.OnBackPressedCallback
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * Back handling of [SearchActivity] while a layer is open, by kind: 0 closes the suggestions, 1
 * leaves the results for the start page, 2 leaves history editing. Each starts disabled; the
 * screen enables it with [b] when its layer opens.
 */
class SearchBackCallback(private val kind: Int, private val activity: SearchActivity) : OnBackPressedCallback(false) {

    /** Enables or disables this callback (the name the screen calls). */
    fun b(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                activity.binding.rvSearchSuggestions.visibility = View.GONE
                isEnabled = false
            }
            1 -> {
                activity.binding.resultLayout.visibility = View.GONE
                activity.binding.scrollView.visibility = View.VISIBLE
                isEnabled = false
            }
            else -> activity.exitHistoryEdit()
        }
    }
}
