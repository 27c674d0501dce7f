/*
 * Reacts to edits in text fields on several screens and popups: kind picks the screen, and target
 * is cast to that screen's type, so a kind paired with another type throws ClassCastException on
 * the first edit. beforeTextChanged and onTextChanged do nothing for any kind. All the work
 * happens in afterTextChanged, which toggles clear and send buttons, updates character counters,
 * or debounces a search by posting the target's searchRunnable 320 ms after the last edit.
 */
package app.listener

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import app.comment2.CommentPanel
import app.profile.SearchFragment
import com.google.android.material.textfield.TextInputLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.popup.CommentDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.EditProfileNickNamePopup
import com.talvatro.tianju.ui.popup.EditProfileSignaturePopup
import com.talvatro.tianju.ui.popup.FeedbackReplyPopup

/**
 * target is the screen or popup whose views get updated; kinds 0 to 9 have their own branch, and
 * any other value is treated as a CommentPanel.
 */
class TextChangeListener(val target: Any, val kind: Int) : TextWatcher {
    /**
     * Every branch is empty, so nothing reacts before a change.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val binding = target
        when (kind) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            3 -> {
            }

            4 -> {
            }

            5 -> {
            }

            6 -> {
            }

            7 -> {
            }

            8 -> {
            }

            9 -> {
            }

            else -> {
            }
        }
    }

    /**
     * Every branch is empty here too; all reactions wait for afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val binding = target
        when (kind) {
            0 -> {
            }

            1 -> {
            }

            2 -> {
            }

            3 -> {
            }

            4 -> {
            }

            5 -> {
            }

            6 -> {
            }

            7 -> {
            }

            8 -> {
            }

            9 -> {
            }

            else -> {
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        val binding = target
        when (kind) {
            0 -> {
                // TextInputLayout's own watcher: the library installs and runs it itself (label,
                // counter and placeholder are its internals); nothing in the app creates kind 0.
                binding as TextInputLayout
            }

            1 -> (binding as ResetPasswordVerifyActivity).updateSubmitState()
            // Every edit bumps requestId and clears searching, even when the trimmed keyword is
            // unchanged.
            2 -> {
                val activity = binding as SearchActivity
                activity.requestId++
                activity.searching = false
                // The keyword is read from searchInput and trimmed, so input made only of spaces
                // counts as empty and hides the clear button.
                val keyword = activity.binding.searchInput.text?.toString().orEmpty().trim()
                val hasKeyword = keyword.isNotEmpty()
                activity.binding.clearButton.visibility = if (hasKeyword) View.VISIBLE else View.GONE
                // Removing the pending runnable before any repost debounces typing: with edits at
                // 0 and 100 ms, only the post made at 100 ms survives, so the search runs at 420
                // ms. An empty keyword cancels it outright.
                activity.binding.searchInput.removeCallbacks(activity.searchRunnable)
                when {
                    // With no keyword, the screen goes back to its scroll view, both lists are
                    // emptied, and both back callbacks get b(false).
                    !hasKeyword -> {
                        activity.binding.rvSearchSuggestions.visibility = View.GONE
                        activity.suggestAdapter.setList(emptyList())
                        activity.binding.resultLayout.visibility = View.GONE
                        activity.resultAdapter.setList(emptyList())
                        activity.binding.scrollView.visibility = View.VISIBLE
                        activity.resultsBackCallback.b(false)
                        activity.suggestionsBackCallback.b(false)
                    }

                    else -> {
                        // Results are hidden and cleared only when showing, so typing after a
                        // finished search swaps them for suggestions.
                        if (activity.binding.resultLayout.visibility == View.VISIBLE) {
                            activity.binding.resultLayout.visibility = View.GONE
                            activity.resultAdapter.setList(emptyList())
                            activity.resultsBackCallback.b(false)
                        }
                        activity.binding.scrollView.visibility = View.GONE
                        activity.binding.rvSearchSuggestions.visibility = View.VISIBLE
                        activity.suggestionsBackCallback.b(true)
                        activity.binding.searchInput.postDelayed(activity.searchRunnable, 320)
                    }
                }
            }

            // The whole text is passed on, or an empty string when editable is null.
            3 -> (binding as SetupSelectionActivity).populateOptions(editable?.toString().orEmpty())
            4 -> {
                val fragment = binding as SearchFragment
                fragment.binding.clearButton.visibility =
                    if (editable.isNullOrBlank()) View.GONE else View.VISIBLE
                fragment.binding.etSearch.removeCallbacks(fragment.searchRunnable)
                // Blank text, including text made only of spaces, skips the 320 ms delay and
                // submits an empty query at once without refresh.
                if (!editable.isNullOrBlank()) {
                    fragment.binding.etSearch.postDelayed(fragment.searchRunnable, 320)
                } else {
                    fragment.submitQuery("", refresh = false)
                }
            }

            5 -> {
                if (editable != null) {
                    val dialog = binding as CommentDialog
                    // The length is untrimmed, so a single space enables sending; a null editable
                    // leaves the button as it was.
                    dialog.tvSend.isEnabled = editable.length > 0
                    dialog.tvSend.h(
                        ContextCompat.getColor(
                            dialog.activity,
                            if (editable.length > 0) R.color.colorPrimary else R.color.gray999
                        )
                    )

                }

            }

            6 -> (binding as CommentReplyPopup).updateSendButton()

            7 -> {
                binding as EditProfileNickNamePopup
                binding.ivClear.visibility = if (editable != null && editable.isNotEmpty()) View.VISIBLE else View.GONE
                // The counter shows the current length against 16, e.g. "abc" gives "3/16"; kind 8
                // does the same against 100.
                binding.tvNum.text = "${editable?.length}/16"
            }

            8 -> (binding as EditProfileSignaturePopup).tvNum.text =
                "${editable?.length}/100"

            9 -> (binding as FeedbackReplyPopup).updateSendButton()
            else -> {
                // Same enabling rule as kind 5, applied to the panel's action button, with the
                // colour resource chosen by whether the text is non-empty.
                if (editable != null) {
                    val panel = binding as CommentPanel
                    panel.actionButton.isEnabled = editable.length > 0
                    panel.actionButton.h(
                        ContextCompat.getColor(
                            panel.activity,
                            if (editable.length > 0) 2131034518 else 2131034517
                        )
                    )

                }

            }
        }
    }
}
