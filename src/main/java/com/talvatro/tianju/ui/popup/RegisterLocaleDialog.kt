/*
 * Bottom dialog for choosing a country and a language. p() looks up eight views in the content and
 * builds a WeekUpdateBinding from them. It then shows the passed labels and wires the country,
 * language, check and confirm rows; if any view is absent, it throws an exception naming that
 * view. The stored binding lets setLocale update the two labels later. The confirmed flag tells a
 * confirm apart from any other close, so onDismiss fires only for the latter.
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import app.data.WeekUpdateBinding
import com.bumptech.glide.e_2
import com.talvatro.tianju.R

class RegisterLocaleDialog(
    activity: AppCompatActivity,
    private val countryLabel: String,
    private val languageLabel: String,
    private val onCountry: () -> Unit,
    private val onLanguage: () -> Unit,
    val onConfirm: () -> Unit,
    private val onDismiss: (() -> Unit)?
) : NavigationBarBottomPopupView(activity) {
    /**
     * Null until p() finishes building the views; setLocale does nothing before then.
     */
    private var binding: WeekUpdateBinding? = null
    /**
     * Set by the confirm button; q() reads it to decide whether to skip onDismiss.
     */
    private var confirmed: Boolean = false
    override fun p() {
        val contentView = popupImplView
        // missingId moves to the next id just before each lookup, so when a lookup yields null,
        // the throw below names exactly that view. Example: if checkIcon is absent, missingId is
        // R.id.checkIcon when control falls out of the chain.
        var missingId = R.id.localeLayout
        if (e_2.v(contentView, R.id.localeLayout) as LinearLayout? != null) {
            missingId = R.id.confirmButton
            val confirmButton = e_2.v(contentView, R.id.confirmButton) as TextView?
            if (confirmButton != null) {
                missingId = R.id.checkLayout
                val checkLayout = e_2.v(contentView, R.id.checkLayout) as LinearLayout?
                if (checkLayout != null) {
                    missingId = R.id.checkIcon
                    val checkIcon = e_2.v(contentView, R.id.checkIcon) as ImageView?
                    if (checkIcon != null) {
                        missingId = R.id.countryLayout
                        val countryLayout = e_2.v(contentView, R.id.countryLayout) as LinearLayout?
                        if (countryLayout != null) {
                            missingId = R.id.languageLayout
                            val languageLayout = e_2.v(contentView, R.id.languageLayout) as LinearLayout?
                            if (languageLayout != null) {
                                missingId = R.id.countryText
                                val countryText = e_2.v(contentView, R.id.countryText) as TextView?
                                if (countryText != null) {
                                    missingId = R.id.languageText
                                    val languageText = e_2.v(contentView, R.id.languageText) as TextView?
                                    if (languageText != null) {
                                        // The content root must be a NestedScrollView, or this
                                        // cast fails.
                                        val newBinding = WeekUpdateBinding(
                                            contentView as NestedScrollView, confirmButton, checkLayout,
                                            checkIcon, countryLayout, languageLayout, countryText, languageText
                                        )
                                        binding = newBinding
                                        countryText.text = countryLabel
                                        languageText.text = languageLabel

                                        countryLayout.setOnClickListener {
                                            onCountry.invoke()
                                        }
                                        languageLayout.setOnClickListener {
                                            onLanguage.invoke()
                                        }
                                        checkLayout.setOnClickListener {
                                            // Flips only the icon's selected state on each tap.
                                            newBinding.checkIcon.isSelected = !newBinding.checkIcon.isSelected
                                        }
                                        confirmButton.setOnClickListener {
                                            // Set before onConfirm and dismiss so that q() treats
                                            // this close as a confirmed one.
                                            confirmed = true
                                            onConfirm.invoke()
                                            dismiss()
                                        }
                                        // Returning here skips the throw below; this line is
                                        // reached only when all eight views were found.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every missing view ends here, in an exception whose message carries the full resource
        // name of the absent id.
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun q() {
        super.q()
        // onDismiss runs after the base q(), and only when the confirm button was not pressed.
        if (!confirmed) {
            onDismiss?.invoke()
        }
    }
    /**
     * Updates both labels in place; this is a no-op while binding is still null.
     */
    fun setLocale(country: String, language: String) {
        (binding?.countryText as TextView?)?.text = country
        (binding?.languageText as TextView?)?.text = language
    }
    override fun getImplLayoutId(): Int {
        return R.layout.week_update
    }
}
