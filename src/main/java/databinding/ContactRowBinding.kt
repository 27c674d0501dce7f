package databinding

/**
 * A contact row (icon, title, value) of the contact-us screen: the shared row binding
 * [app.databinding.ItemBinding], whose subtitle is the row's value.
 */
typealias ContactRowBinding = app.databinding.ItemBinding
