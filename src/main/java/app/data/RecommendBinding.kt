package app.data

import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * The view binding of the weekly reward ranking (variant 5): [root], [backButton], [recycler]
 *   and the title bar.
 */
class RecommendBinding private constructor(
    @JvmField val variant: Int,
    private val views: Array<View>,
) : ViewBinding {

    constructor(variant: Int, root: View, backButton: View, recycler: View, titleBar: View) :
        this(variant, arrayOf(root, backButton, recycler, titleBar))

    override fun getRoot(): View = views[0]

    val backButton: View get() = views[1]
    val recycler: View get() = views[2]
    val titleBar: View get() = views[3]
}
