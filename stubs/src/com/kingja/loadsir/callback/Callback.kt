// Stand-in for the LoadSir library (not served here): one state page (loading, empty, error,
// or the content itself) that a LoadLayout can show.
package com.kingja.loadsir.callback

import android.view.View

interface Callback {
    /** The page's view, made once. */
    fun getView(): View
}
