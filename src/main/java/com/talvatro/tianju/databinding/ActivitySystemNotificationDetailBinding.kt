/*
 * Inflates the layout and collects its views in one pass, so the screen reads fields instead of
 * looking views up. The one-argument inflate ends in the three-argument form with no parent.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** View binding of the layout activity_system_notification_detail (SystemNotificationDetailActivity: the toolbar, the notice title and date, and its content in a web view). */
class ActivitySystemNotificationDetailBinding(
    @JvmField val rootView: ConstraintLayout,
    @JvmField val contentLayout: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val titleText: TextView,
    @JvmField val dateText: TextView,
    @JvmField val webView: WebView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySystemNotificationDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivitySystemNotificationDetailBinding {
            // Inflating against parent without attaching still gives the root layout params from
            // parent. The cast throws if the layout's root is not a ConstraintLayout.
            val root = inflater.inflate(R.layout.activity_system_notification_detail, parent, false) as ConstraintLayout
            // With attachToParent set and a null parent, nothing is added and the root stays
            // detached.
            if (attachToParent) parent?.addView(root)
            // If a view id is missing from the layout, findViewById returns null and the non-null
            // constructor parameter throws when the binding is built. The ids are passed in the
            // constructor's order.
            return ActivitySystemNotificationDetailBinding(
                root,
                root.findViewById(R.id.notice_detail_content),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.notice_detail_title),
                root.findViewById(R.id.notice_detail_date),
                root.findViewById(R.id.notice_detail_web)
            )
        }
    }
}
