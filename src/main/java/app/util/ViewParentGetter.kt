/*
 * One shared instance maps a ViewParent to its own parent, or to null when it has none.
 */
package app.util

import android.view.ViewParent

class ViewParentGetter private constructor() : (ViewParent) -> ViewParent? {
    override fun invoke(view: ViewParent): ViewParent? {
        return view.parent
    }

    companion object {
        val instance = ViewParentGetter()
    }
}
