/*
 * Callback that takes a LocaleOption and does nothing with it; INSTANCE is a shared instance.
 */
package app.ui.popup

import app.adapter.LocaleOption

class IgnoreItemAction : Function1<LocaleOption, Unit> {
    override fun invoke(p1: LocaleOption) {}

    companion object {
        @JvmField
        val INSTANCE = IgnoreItemAction()
    }
}
