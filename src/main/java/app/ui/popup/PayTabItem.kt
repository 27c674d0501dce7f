/*
 * Groups a payment tab's root view, title text and indicator image.
 */
package app.ui.popup

import android.view.View
import android.widget.ImageView
import android.widget.TextView

data class PayTabItem(val root: View, val titleView: TextView, val indicator: ImageView)
