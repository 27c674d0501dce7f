package app.ui.callback

import android.view.View
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SearchActivity

/**
 * The search page's observers, by kind: 0 the signed-in user changed (the user results are loaded
 * again, so follow states match), 1 the "you may like" series, 2 the popular series, 3 a page of
 * series results for the current keyword.
 */
class SearchResultLambda(private val kind: Int, private val activity: SearchActivity) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> activity.loadUserResults(true)
            1 -> activity.guessAdapter.setList(rowsOf(value))
            2 -> activity.hotAdapter.setList(rowsOf(value))
            // While typing (results hidden), the page fills the suggestions, with the typed keyword highlighted.
            else -> if (activity.binding.resultLayout.visibility == View.VISIBLE) activity.resultAdapter.setList(rowsOf(value)) else {
                activity.suggestAdapter.keyword = activity.binding.searchInput.text?.toString()?.trim()
                activity.suggestAdapter.setList(rowsOf(value))
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun rowsOf(value: Any?): List<SeriesListBean> = (value as BasePageResponse<SeriesListBean>?)?.rows.orEmpty()
}
