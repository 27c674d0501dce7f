/*
 * Inflates activity_test and wraps its root; the layout has no other views to bind.
 */
package com.talvatro.tianju.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/** View binding of the layout activity_test (TestActivity, an empty page). */
class ActivityTestBinding(
    @JvmField val rootView: ConstraintLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTestBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityTestBinding {
            // Layout params come from parent even when the root is not attached. The cast needs a
            // ConstraintLayout root.
            val root = inflater.inflate(R.layout.activity_test, parent, false) as ConstraintLayout
            // A null parent is skipped even when attaching is asked for.
            if (attachToParent) parent?.addView(root)
            return ActivityTestBinding(root)
        }
    }
}
