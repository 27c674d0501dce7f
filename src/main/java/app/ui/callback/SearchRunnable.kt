/*
 * Runnable posted for the search screen: mode 0 resets the scan button's rotation to zero, and any
 * other mode re-runs the series search for the trimmed input text.
 */
package app.ui.callback

import android.view.View
import com.talvatro.tianju.ui.activity.SearchActivity

internal class SearchRunnable(
    private val mode: Int,
    private val activity: SearchActivity,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.binding.scanButton.rotation = 0.0f
            }
            else -> {
                val keyword = activity.binding.searchInput.text?.toString()?.trim().orEmpty()
                // The search runs only for a non-blank keyword while results or suggestions are showing.
                if (keyword.isNotEmpty() && (activity.binding.resultLayout.visibility == View.VISIBLE || activity.binding.rvSearchSuggestions.visibility == View.VISIBLE)) {
                    // Requests page 1 with a page size of 20 for the activity's type, with null as
                    // the last argument.
                    activity.resultsViewModel.searchSeries(keyword, 1, 20, activity.type, null)
                }
            }
        }
    }
}
