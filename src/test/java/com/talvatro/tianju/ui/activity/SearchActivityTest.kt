/*
 * Drives the search screen through a ScreenSession and checks what each step shows and what it
 * saves. The activity is started when the test class is built, and the session is closed after
 * each test. Each test types into the search input with the type helper, which settles, sets the
 * text, settles, may fire the keyboard's search action, and settles again. That order gives
 * suggestions and then results time to load before the assertions read the hot, guess, suggestion,
 * result and user lists or the saved history.
 */
package com.talvatro.tianju.ui.activity

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.AppDriver
import com.talvatro.tianju.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search jobs against the replacement server's catalogue. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own session and a
     * fresh search screen.
     */
    private val s = ScreenSession(null)
    private val search = s.start(SearchActivity::class.java) as SearchActivity

    @After
    fun stop() = s.close()

    /** Types [keyword] (suggestions load), then submits it from the keyboard (results load). */
    private fun type(keyword: String, submit: Boolean = true) {
        AppDriver.settle(1500)
        search.binding.searchInput.setText(keyword)
        AppDriver.settle(1500)
        if (submit) search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppDriver.settle(1500)
    }

    @Test
    fun searchShowsListsSuggestionsResultsAndKeepsHistory() {
        AppDriver.settle(1500)
        assertTrue(AppDriver.texts(search.binding.rvHot).contains("Moonlit Contract"))
        assertTrue(AppDriver.texts(search.binding.rvGuess).isNotEmpty())
        type("Moon", submit = false)
        // A suggestion must have the title's exact text and at least one span over its first four
        // characters, the typed "Moon", so the match is marked and not just listed.
        assertTrue(textViews(search.binding.rvSearchSuggestions).any { it.text.toString() == "Moonlit Contract" && (it.text as? Spanned)?.getSpans(0, 4, Any::class.java)?.isNotEmpty() == true })
        search.binding.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppDriver.settle(1500)
        assertTrue(AppDriver.texts(search.binding.rvSearchResults).contains("Moonlit Contract"))
        // Typing without submitting adds nothing to history, and the one submit adds the keyword
        // once, so the saved history is exactly ["Moon"].
        assertEquals(listOf("Moon"), SearchActivity.loadHistory())
    }

    @Test
    fun userTabListsMatchingUsers() {
        type("Lan")
        search.binding.moreText.performClick()
        AppDriver.settle(1500)
        // A user the viewer does not follow is offered "Follow".
        AppDriver.texts(search.binding.rvSearchUsers).let { assertTrue("$it", it.contains("Lan Feng Studio") && it.contains("Follow") && !it.contains("Following")) }
    }

    @Test
    fun clearAllHistory() {
        type("Moon")
        search.findViewById<View>(R.id.search_history_edit).performClick()
        // The delete-all option is found by its text through textViews, walking filterLayout's
        // view tree, and not by id.
        textViews(search.binding.filterLayout).first { it.text == search.getString(R.string.search_history_delete_all) }.performClick()
        AppDriver.settle(1000)
        s.click(search.findViewById(R.id.confirmText))
        assertEquals(emptyList<String>(), SearchActivity.loadHistory())
        assertEquals(View.GONE, search.binding.historyLayout.visibility)
    }

    /**
     * Collects every TextView under v depth-first in child order; a TextView yields itself, and
     * any other view that is not a group yields nothing.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }
}
