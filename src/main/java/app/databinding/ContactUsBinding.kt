package app.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * The contact screen's views (ContactUsActivity): the toolbar with its title and the e-mail and QQ
 * rows, each bound as an [ItemBinding] (icon, title, value).
 */
class ContactUsBinding(
    @JvmField val rootLayout: ConstraintLayout,
    @JvmField val rowEmail: ItemBinding,
    @JvmField val rowQq: ItemBinding,
    @JvmField val toolbar: Toolbar,
    @JvmField val titleView: TextView,
    @JvmField val variant: Int
) : ViewBinding {
    override fun getRoot(): View = rootLayout
}
