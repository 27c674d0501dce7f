/*
 * Inflates the settings layout, looks up its title, log-out text, content container and toolbar by
 * id, and wraps each setting row in its own ItemBinding through ItemBinding.bindItem. Each row's
 * parts are then reached through that row's binding. The one-argument inflate passes a null parent
 * and no attaching to the three-argument form.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** View binding of the layout activity_my_settings (MySettingsActivity: the toolbar title, the setting rows and the log-out button (subtitleView)). */
class MySettingsBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val titleView: TextView,
    @JvmField val subtitleView: TextView,
    @JvmField val profile: ConstraintLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val avatar: ItemBinding,
    @JvmField val rowAccountDelete: ItemBinding,
    @JvmField val rowContact: ItemBinding,
    @JvmField val rowEnvironment: ItemBinding,
    @JvmField val rowLanguage: ItemBinding,
    @JvmField val rowPrivacy: ItemBinding,
    @JvmField val rowQuality: ItemBinding,
    @JvmField val rowResetPassword: ItemBinding,
    @JvmField val rowUserAgreement: ItemBinding
) : ViewBinding {
    /**
     * Narrowed to ConstraintLayout so callers can use the root's type directly.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        /**
         * No parent, so the root gets no layout params from its attributes until something adds
         * it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MySettingsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MySettingsBinding {
            // Inflated detached so the cast applies to the layout's own root; a given parent only
            // supplies layout params.
            val root = inflater.inflate(R.layout.activity_my_settings, parent, false) as ConstraintLayout
            // Attaching is done by hand; with a null parent nothing is added even when the flag is
            // true.
            if (attachToParent) parent?.addView(root)
            // Order follows the constructor: the log-out text goes to subtitleView, the content
            // container to profile and the avatar row to avatar. Each row id must exist, since
            // bindItem receives whatever findViewById returns.
            return MySettingsBinding(
                root,
                root.findViewById(R.id.tv_settings_title),
                root.findViewById(R.id.tv_logout),
                root.findViewById(R.id.cl_settings_content),
                root.findViewById(R.id.toolbar),
                ItemBinding.bindItem(root.findViewById(R.id.row_avatar)),
                ItemBinding.bindItem(root.findViewById(R.id.row_account_delete)),
                ItemBinding.bindItem(root.findViewById(R.id.row_contact)),
                ItemBinding.bindItem(root.findViewById(R.id.row_environment)),
                ItemBinding.bindItem(root.findViewById(R.id.row_language)),
                ItemBinding.bindItem(root.findViewById(R.id.row_privacy)),
                ItemBinding.bindItem(root.findViewById(R.id.row_quality)),
                ItemBinding.bindItem(root.findViewById(R.id.row_reset_password)),
                ItemBinding.bindItem(root.findViewById(R.id.row_user_agreement))
            )
        }
    }
}
