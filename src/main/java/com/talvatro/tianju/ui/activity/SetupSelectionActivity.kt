/*
 * Shows a full-screen picker for either a country or a language and returns the chosen value to
 * the caller. createIntent packs the mode, the current choice and parallel label/value lists into
 * extras. onCreate restores them, preferring saved state over the intent. createContentView binds
 * the layout, and initView adapts it to the mode and wires the listeners. populateOptions then
 * rebuilds the option rows whenever selectedOption changes or the search text is filtered. The
 * confirm button sends back a result only after the user picks an option other than the current
 * location.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import app.util.InsetsListener
import app.util.ViewCompatHelper
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.e_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.base.BaseActivity
import databinding.ActivitySetupSelectionBinding
import app.ui.callback.EditorActionListener
import setup.SelectionType as SetupMode
import app.listener.TextChangeListener

class SetupSelectionActivity : BaseActivity() {

    lateinit var binding: ActivitySetupSelectionBinding
    /**
     * Falls back to COUNTRY, and decides which list is shown and whether the search bar appears.
     */
    var mode: SetupMode = SetupMode.COUNTRY
    /**
     * Shown as the current row and left out of the option rows; if it is not in the active list,
     * initView replaces it with the list's first entry.
     */
    var currentLocation: String = ""
    /**
     * Null means no option row is picked, so the llAll row shows the checked icon and confirm does
     * nothing.
     */
    var selectedOption: String? = null
    /**
     * Parallel to optionValues: the label at index i pairs with the value at index i; an empty
     * list makes country mode use countryNames instead.
     */
    var optionLabels: List<String> = emptyList()
    var optionValues: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved-state name wins over the intent extra; a missing or unknown name, e.g. absent
        // from both, resolves to COUNTRY.
        mode = SetupMode.entries.firstOrNull {
            it.name == (savedInstanceState?.getString("setup_mode") ?: intent.getStringExtra("setup_mode"))
        } ?: SetupMode.COUNTRY
        // The intent key ("setup_selected") differs from the key used in saved state.
        currentLocation = savedInstanceState?.getString("setup_current_location")
            ?: intent.getStringExtra("setup_selected")
                    ?: ""
        // Read only from saved state, so a fresh launch starts with nothing selected.
        selectedOption = savedInstanceState?.getString("setup_selected_option")
        optionLabels = savedInstanceState?.getStringArrayList("setup_option_labels")
            ?: intent.getStringArrayListExtra("setup_option_labels")
                    ?: emptyList()
        optionValues = savedInstanceState?.getStringArrayList("setup_option_values")
            ?: intent.getStringArrayListExtra("setup_option_values")
                    ?: emptyList()
        super.onCreate(savedInstanceState)
    }

    override fun initData() = Unit

    override fun createContentView(): View {
        applySystemBarStyle()
        val view = layoutInflater.inflate(2131492955, null, false)
        // Binds the layout's views; the last id looked up names the missing one
        var missingId = 2131296394
        // Each lookup must return non-null before the next runs; the first null one leaves its id
        // in missingId and drops through to the exception below.
        val btnConfirm = e_2.v(view, 2131296394) as TextView?
        if (btnConfirm != null) {
            missingId = 2131296603
            val etSearch = e_2.v(view, 2131296603) as EditText?
            if (etSearch != null) {
                missingId = 2131296833
                val ivClearSearch = e_2.v(view, 2131296833) as ImageView?
                if (ivClearSearch != null) {
                    missingId = 2131297074
                    val llSearch = e_2.v(view, 2131297074) as LinearLayout?
                    if (llSearch != null) {
                        // The inflated root must be a ConstraintLayout, and it is passed to the
                        // binding twice, as both the root and the layoutRoot slot.
                        val root = view as ConstraintLayout
                        missingId = 2131297287
                        val llOptions = e_2.v(view, 2131297287) as LinearLayout?
                        if (llOptions != null) {
                            missingId = 2131297303
                            val ivAllCheck = e_2.v(view, 2131297303) as ImageView?
                            if (ivAllCheck != null) {
                                missingId = 2131297304
                                val llAll = e_2.v(view, 2131297304) as LinearLayout?
                                if (llAll != null) {
                                    missingId = 2131297497
                                    val toolbar = e_2.v(view, 2131297497) as Toolbar?
                                    if (toolbar != null) {
                                        missingId = 2131297523
                                        val tvAllLabel = e_2.v(view, 2131297523) as TextView?
                                        if (tvAllLabel != null) {
                                            missingId = 2131297573
                                            val tvCurrentLabel = e_2.v(view, 2131297573) as TextView?
                                            if (tvCurrentLabel != null) {
                                                missingId = 2131297737
                                                val tvCurrentLocation = e_2.v(view, 2131297737) as TextView?
                                                if (tvCurrentLocation != null) {
                                                    binding = ActivitySetupSelectionBinding(
                                                        root, btnConfirm, etSearch, ivClearSearch, llSearch, root,
                                                        llOptions, ivAllCheck, llAll, toolbar, tvAllLabel,
                                                        tvCurrentLabel, tvCurrentLocation
                                                    )
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the id of the first view that failed lookup into its resource name for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        setupImmersiveStatusBar()
        setLightStatusBars(true)
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot, InsetsListener(5))
        ViewCompatHelper.requestApplyInsets(binding.layoutRoot)

        // Every mode-dependent choice below keys off this one flag; any non-COUNTRY mode gets the
        // language setup.
        val isCountry = mode == SetupMode.COUNTRY
        binding.toolbar.title = getString(if (isCountry) R.string.setup_select_country_title else R.string.setup_select_language_title)
        binding.tvAllLabel.setText(if (isCountry) R.string.setup_search_hint else R.string.setup_language_hint_full)
        binding.llSearch.visibility = if (isCountry) View.VISIBLE else View.GONE
        // Language mode hides the search bar, so the labels are re-anchored directly below the
        // toolbar; these margins are raw pixels, not passed through dpToPx.
        if (!isCountry) {
            val toolbarParams = binding.tvCurrentLabel.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            toolbarParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            toolbarParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            toolbarParams.topToBottom = binding.toolbar.id
            toolbarParams.topMargin = 20
            binding.tvCurrentLabel.layoutParams = toolbarParams
            val searchParams = binding.tvAllLabel.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
            searchParams.topMargin = 20
            binding.tvAllLabel.layoutParams = searchParams
        }
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Must pick the same list as populateOptions, because confirm maps the selected label back
        // to a value by its index in this list.
        val options = if (isCountry) optionLabels.ifEmpty { countryNames } else languageNames
        // Example: in country mode with no labels passed, a current value "日本" is not in
        // countryNames, so it becomes "中国大陆".
        if (currentLocation !in options) {
            currentLocation = options.firstOrNull().orEmpty()
        }
        // Drops a restored choice that is blank, no longer in the list, or equal to the current
        // location, since that entry has no row of its own.
        if (selectedOption.isNullOrBlank() || selectedOption !in options || equalsNonBlank(selectedOption, currentLocation)) {
            selectedOption = null
        }
        binding.tvCurrentLocation.text = currentLocation
        binding.llAll.isClickable = true
        binding.llAll.isFocusable = false
        // The llAll row clears any choice and search text, so the list returns to its unfiltered,
        // nothing-picked state.
        binding.llAll.setOnClickListener {
            selectedOption = null
            (binding.etSearch as EditText).text?.clear()
            hideKeyboard()
            populateOptions("")
        }
        // Search listeners are only attached in country mode, where the search bar is visible.
        if (isCountry) {
            (binding.etSearch as EditText).addTextChangedListener(TextChangeListener(this, 3))
            (binding.etSearch as EditText).setOnEditorActionListener(EditorActionListener(this, 1))
            binding.ivClearSearch.setOnClickListener {
                (binding.etSearch as EditText).text?.clear()
                hideKeyboard()
                populateOptions("")
            }
        }
        populateOptions("")
        binding.btnConfirm.setOnClickListener {
            val option = selectedOption
            // Confirm is ignored until an option row has been picked.
            if (option.isNullOrBlank()) return@setOnClickListener
            setResult(
                RESULT_OK,
                android.content.Intent().apply {
                    putExtra("setup_mode", mode.name)
                    // Country mode returns the value paired with the label's index, and an empty
                    // string if optionValues has no entry there; language mode returns the label
                    // itself. Example: labels [A, B], values [x, y], pick B → "y".
                    putExtra("setup_selected_value", if (isCountry) optionValues.getOrNull(options.indexOf(option)).orEmpty() else option)
                }
            )
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("setup_mode", mode.name)
        outState.putString("setup_current_location", currentLocation)
        outState.putString("setup_selected_option", selectedOption)
        // Copies into new ArrayLists because the Bundle methods take ArrayList, while the fields
        // are plain Lists.
        outState.putStringArrayList("setup_option_labels", arrayListOf<String>().apply { addAll(optionLabels) })
        outState.putStringArrayList("setup_option_values", arrayListOf<String>().apply { addAll(optionValues) })
        super.onSaveInstanceState(outState)
    }

    /**
     * Rounds to the nearest pixel: 12dp at density 2.75 gives 33 + 0.5 = 33.5, which truncates to
     * 33.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the search field's window token, so the keyboard is hidden even in language mode,
        // where that field is gone.
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        binding.etSearch.clearFocus()
    }

    fun populateOptions(query: String) {
        // The llAll row and each option row share the same pair of icon resources for the checked
        // and unchecked states.
        val allChecked = selectedOption == null
        binding.ivAllCheck.setImageResource(if (allChecked) 2131689611 else 2131689610)
        binding.llAll.setBackgroundResource(if (allChecked) R.drawable.bg_locale_row_selected else R.drawable.bg_locale_row_default)

        // Matching is a case-sensitive substring test on the trimmed query; e.g. " 中国 " keeps the
        // four entries starting with 中国, minus the current location.
        val normalizedQuery = query.trim()
        val options = if (mode == SetupMode.COUNTRY) optionLabels.ifEmpty { countryNames } else languageNames
        val filtered = options
            .filterNot { option -> equalsNonBlank(option, currentLocation) }
            .filter { option -> normalizedQuery.isBlank() || option.contains(normalizedQuery) }
        (binding.llOptions as LinearLayout).removeAllViews()
        filtered.forEach { option ->
            val isSelected = equalsNonBlank(option, selectedOption)
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(12), 0, dpToPx(12), 0)
                minimumHeight = dpToPx(56)
                background = if (isSelected) {
                    ContextCompat.getDrawable(context, 2131165477)
                } else {
                    ColorDrawable(android.graphics.Color.TRANSPARENT)
                }
                isClickable = true
                isFocusable = false
            }
            val title = TextView(this).apply {
                text = option
                textSize = 16f
                setTextColor(0xFF1D2129.toInt())
                layoutParams =
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            row.addView(title)
            val icon = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPx(20), dpToPx(20))
                contentDescription = null
                setImageResource(if (isSelected) 2131689611 else 2131689610)
            }
            row.addView(icon)
            // Picking a row stores its label and redraws the list with an empty query.
            row.setOnClickListener {
                selectedOption = option
                hideKeyboard()
                populateOptions("")
            }
            (binding.llOptions as LinearLayout).addView(
                row,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(56),
                ).apply {
                    marginStart = dpToPx(16)
                    marginEnd = dpToPx(16)
                    bottomMargin = dpToPx(4)
                },
            )
        }
    }

    companion object {
        @JvmField
        val countryNames = listOf("中国大陆", "中国香港", "中国台湾", "中国澳门", "越南", "泰国")

        @JvmField
        val languageNames =
            listOf("Tiếng Việt", "English", "简体中文", "繁體中文", "ไทย")

        /**
         * True only when both strings have visible characters and are equal; two empty or blank
         * strings do not match.
         */
        @JvmStatic
        fun equalsNonBlank(left: String?, right: String?): Boolean =
            !left.isNullOrBlank() && !right.isNullOrBlank() && left == right

        /** This screen for [mode], with [selected] checked among [countryOptions]' labels and values. */
        @JvmStatic
        fun createIntent(
            context: Context,
            mode: SetupMode,
            selected: String,
            countryOptions: List<SetupLanguageOptionBean>
        ): Intent = Intent(context, SetupSelectionActivity::class.java)
            .putExtra("setup_mode", mode.name)
            .putExtra("setup_selected", selected)
            .putStringArrayListExtra("setup_option_labels", ArrayList(countryOptions.map { it.label }))
            .putStringArrayListExtra("setup_option_values", ArrayList(countryOptions.map { it.value }))
    }
}
