/*
 * Handles edits in EditProfileActivity in two ways. onDateSelected turns a picked date into a
 * birthday string and sends it through the activity's profileViewModel. g wires the two text views
 * inside a view it is given. The mode set at construction picks the ClickListener codes: 3 and 4
 * for mode 0, and 1 and 2 for any other value.
 */
package app.ui.callback

import android.view.View
import android.widget.TextView
import com.talvatro.tianju.network.param.UpdateProfileParam
import com.talvatro.tianju.ui.activity.EditProfileActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class EditProfileListener(val activity: EditProfileActivity, val mode: Int) : l1.a_2 {

    fun onDateSelected(date: Date) {
        val viewModel = activity.profileViewModel
        // Per-thread cache of date formats keyed by pattern
        @Suppress("UNCHECKED_CAST")
        val formats = p1.o_2.a.get() as MutableMap<String, SimpleDateFormat>
        var format: DateFormat? = formats["yyyy-MM-dd"]
        // The formatter is built only on the first call for this pattern and reused after that.
        // SimpleDateFormat uses the default locale and time zone, so the day written follows the
        // device's zone.
        if (format == null) {
            val created = SimpleDateFormat("yyyy-MM-dd")
            formats["yyyy-MM-dd"] = created
            format = created
        }
        val birthday = format.format(date)
        // The param carries only the birthday, written as a four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        viewModel.updateProfile(UpdateProfileParam(birthday = birthday))
    }

    override fun g(view: View) {
        // In both branches the view found by the first id gets the first code of its pair, and the
        // view found by the second id gets the second code.
        when (mode) {
            0 -> {
                val confirmView: View = view.findViewById<TextView>(2131297559)
                val cancelView: View = view.findViewById<TextView>(2131297546)
                confirmView.setOnClickListener(ClickListener(activity, 3))
                cancelView.setOnClickListener(ClickListener(activity, 4))
            }
            else -> {
                view.findViewById<TextView>(2131297559).setOnClickListener(ClickListener(activity, 1))
                view.findViewById<TextView>(2131297546).setOnClickListener(ClickListener(activity, 2))
            }
        }
    }
}
