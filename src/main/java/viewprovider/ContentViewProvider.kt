package viewprovider

import android.view.View

/** Hands out the view that holds a screen's content. */
interface ContentViewProvider {
    fun getContentView(): View
}
