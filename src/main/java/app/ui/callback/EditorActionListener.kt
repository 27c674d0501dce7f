package app.ui.callback

import android.view.KeyEvent
import android.widget.TextView
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity

/**
 * The search fields' IME action, chosen by kind. Kind 1 (SetupSelectionActivity) filters the
 * options by the typed text and hides the keyboard; kind 0 (SearchActivity) submits the search; other
 * kinds leave the action to the system.
 */
class EditorActionListener(private val target: Any, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            1 -> {
                val activity = target as SetupSelectionActivity
                activity.populateOptions(v.text?.toString().orEmpty())
                activity.hideKeyboard()
                return true
            }
            // The search field's search key submits the keyword, as the search button does.
            0 -> {
                (target as SearchActivity).onSearchActionClick(v)
                return true
            }
            else -> return false
        }
    }
}
