/*
 * Binds the creator application form's views once, by id, so the screen reads them as fields
 * instead of looking each one up again. The companion's inflate builds the view tree with no
 * parent and hands every found view to the constructor in declaration order. The inflated root
 * fills both the root and form slots, and tvGender is a second name for the type label.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * View binding of the layout activity_creator_apply (CreatorApplyActivity): the toolbar
 * ([footerSeparator]), the two step labels, the basic-info panel (type picker [firstEditText] showing
 * [titleView], name, QQ, WeChat, positioning) and the works panel (rows in [firstRowLayout]), and
 * the Previous / Next-Submit buttons.
 */
class CreatorApplyBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val formLayout: ConstraintLayout,
    @JvmField val footerSeparator: Toolbar,
    @JvmField val firstLabel: TextView,
    @JvmField val secondLabel: TextView,
    @JvmField val scrollView: NestedScrollView,
    @JvmField val panelBasic: LinearLayout,
    @JvmField val firstEditText: View,
    @JvmField val titleView: TextView,
    @JvmField val etName: EditText,
    @JvmField val etQq: EditText,
    @JvmField val etWechat: EditText,
    @JvmField val etPositioning: EditText,
    @JvmField val panelWorks: LinearLayout,
    @JvmField val firstRowLayout: LinearLayout,
    @JvmField val addItemButton: TextView,
    @JvmField val btnPrevious: TextView,
    @JvmField val btnSubmit: TextView
) : ViewBinding {
    /**
     * Returns the same ConstraintLayout that inflate also stored as formLayout, so attaching this
     * root attaches the whole form.
     */
    override fun getRoot(): View = rootView

    /** The picked type's label, by the name the type picker's callback (ActivityCallbacks) uses. */
    val tvGender: TextView get() = titleView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CreatorApplyBinding {
            // With a null parent and false, the tree stays unattached until the host sets
            // getRoot() as its content. The cast needs the layout's top element to be a
            // ConstraintLayout, or it throws ClassCastException.
            val root = inflater.inflate(R.layout.activity_creator_apply, null, false) as ConstraintLayout
            // Arguments are matched by position, so their order must follow the constructor's.
            // Each findViewById type comes from the parameter it fills, and an id missing from the
            // layout gives null, which the non-null parameter rejects when the binding is built.
            return CreatorApplyBinding(
                root,
                root,
                root.findViewById(R.id.creator_apply_toolbar),
                root.findViewById(R.id.creator_apply_step1),
                root.findViewById(R.id.creator_apply_step2),
                root.findViewById(R.id.creator_apply_scroll),
                root.findViewById(R.id.creator_apply_panel_basic),
                root.findViewById(R.id.creator_apply_type),
                root.findViewById(R.id.creator_apply_type_text),
                root.findViewById(R.id.creator_apply_name),
                root.findViewById(R.id.creator_apply_qq),
                root.findViewById(R.id.creator_apply_wechat),
                root.findViewById(R.id.creator_apply_positioning),
                root.findViewById(R.id.creator_apply_panel_works),
                root.findViewById(R.id.creator_apply_rows),
                root.findViewById(R.id.creator_apply_add),
                root.findViewById(R.id.creator_apply_previous),
                root.findViewById(R.id.creator_apply_submit)
            )
        }
    }
}
