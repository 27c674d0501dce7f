package app.adapter

/** One row of a locale picker: the [value] saved or sent, and the [label] shown. */
data class LocaleOption(val value: String, val label: String)

/** The option dialog's name for a locale picker row. */
typealias UserOptionItem = LocaleOption
