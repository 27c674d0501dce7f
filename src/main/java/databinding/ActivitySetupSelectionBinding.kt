package databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of activity_setup_selection (the country and language picker). */
class ActivitySetupSelectionBinding(
    val root: ConstraintLayout,
    val btnConfirm: TextView,
    val etSearch: EditText,
    val ivClearSearch: ImageView,
    val llSearch: LinearLayout,
    val layoutRoot: ConstraintLayout,
    val llOptions: LinearLayout,
    val ivAllCheck: ImageView,
    val llAll: LinearLayout,
    val toolbar: Toolbar,
    val tvAllLabel: TextView,
    val tvCurrentLabel: TextView,
    val tvCurrentLocation: TextView,
) {
    /** The search field, by the name the option click handler reads it. */
    val editText: EditText get() = etSearch
}
