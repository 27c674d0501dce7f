/*
 * Shows a one-time app language picker and stores the chosen language. onCreate inflates the
 * layout and checks that every child view it needs exists. It then builds the binding from those
 * views and sets the title. If a saved language exists, one binding child is hidden and no
 * listener is attached. Otherwise that child is shown, the button for the default language is
 * pre-checked and the group starts listening. onCheckedChanged maps the checked id to a language,
 * saves it with the current content language, applies it and reports the group and id to the
 * analytics helper on every path.
 */
package com.talvatro.tianju.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.bumptech.glide.e_2
import com.bumptech.glide.k_2
import com.talvatro.tianju.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.util4.AppUtils

class SettingsActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {

    lateinit var binding: k_2

    /**
     * Links each radio button id to the code handed to AppUtils; onCheckedChanged ignores any id
     * that is not a key here.
     */
    private val languageByRadioId = mapOf(
        R.id.rb_language_en to "en_US",
        R.id.rb_language_zh_chs to "zh_CN",
        R.id.rb_language_zh_cht to "zh_TW",
        R.id.rb_language_vi to "vi_VN",
        R.id.rb_language_th to "th_TH"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent because it only becomes the content view after
        // all lookups succeed.
        val root = layoutInflater.inflate(R.layout.activity_settings, null, false)

        // Looks up a child view of the layout and fails if it is missing
        @Suppress("UNCHECKED_CAST")
        fun <T : View> requireView(id: Int): T =
            e_2.v(root, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // The lookups run before setContentView, so a missing id fails at once with its resource
        // name.
        val backView = requireView<ImageView>(R.id.iw_right)
        val languageContainer = requireView<LinearLayout>(R.id.rg_container)
        val enButton = requireView<RadioButton>(R.id.rb_language_en)
        val languageGroup = requireView<RadioGroup>(R.id.rg_language)
        val thButton = requireView<RadioButton>(R.id.rb_language_th)
        val viButton = requireView<RadioButton>(R.id.rb_language_vi)
        val zhChsButton = requireView<RadioButton>(R.id.rb_language_zh_chs)
        val zhChtButton = requireView<RadioButton>(R.id.rb_language_zh_cht)
        // The layout's switch must be present even though it is not used here
        requireView<SwitchCompat>(2131297412)
        val titleView = requireView<TextView>(R.id.tv_title)
        binding = k_2(
            root as LinearLayout, backView, languageContainer, enButton, languageGroup,
            thButton, viButton, zhChsButton, zhChtButton, titleView, 3
        )
        setContentView(root)

        (binding.k as TextView).text = getString(R.string.title_settings_language)

        if (AppUtils.hasSavedLanguage()) {
            (binding.d as LinearLayout).visibility = View.GONE
        } else {
            (binding.d as LinearLayout).visibility = View.VISIBLE
            val defaultLanguage = AppUtils.getDefaultLanguage(this)
            // A default of "vi_VN" checks binding.h, while an unlisted code such as "fr_FR" falls
            // back to binding.i, the same as "zh_CN". The button is checked before the listener is
            // attached, so this pre-selection does not trigger onCheckedChanged.
            val defaultButton = when (defaultLanguage) {
                "en_US" -> binding.e
                "zh_CN" -> binding.i
                "zh_TW" -> binding.j
                "vi_VN" -> binding.h
                "th_TH" -> binding.g
                else -> binding.i
            }
            (defaultButton as RadioButton).isChecked = true
            (binding.f as RadioGroup).setOnCheckedChangeListener(this)
        }

        (binding.c as ImageView).setOnClickListener {
            finish()
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkId: Int) {
        if (AppUtils.hasSavedLanguage()) {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId)
            return
        }

        // An id with no language, such as -1 when the group is cleared, is only reported.
        val language = languageByRadioId[checkId] ?: run {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId)
            return
        }
        // Re-selecting the default language saves nothing unless AppUtils reports a changed
        // language. For example, with a default of "en_US", tapping English again only reports the
        // click.
        if (language == AppUtils.getDefaultLanguage(this) && !AppUtils.isLanguageChanged(this)) {
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId)
            return
        }

        if (!AppUtils.hasSavedLanguage()) {
            val contentLanguage = AppUtils.getContentLanguage(this)
            // Stores the converted locale code under "Language", drops the pending marker and
            // records the current content language. apply queues the write without blocking.
            AppUtils.getPrefs(this).edit()
                .putString("Language", AppUtils.toLocaleCode(language))
                .remove("initial_setup_pending_language")
                .putString("initial_setup_content_language", contentLanguage)
                .apply()
        }
        // The language is applied after the preference write has been queued.
        AppUtils.setAppLanguage(language)
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkId)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
