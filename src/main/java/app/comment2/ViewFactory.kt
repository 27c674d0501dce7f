/*
 * Zero-argument factories chosen by key, exposed as four shared instances. Keys 0 and 1 each build
 * a new DramaViewModel, key 2 builds an AccountViewModel, and key 3 or any other key returns Unit
 * instead of a view model.
 */
package app.comment2

import app.request.AccountViewModel
import app.request.DramaViewModel

internal class ViewFactory private constructor(
    private val key: Int
) : () -> Any {
    companion object {
        val firstFactory = ViewFactory(0)
        val secondFactory = ViewFactory(1)
        val thirdFactory = ViewFactory(2)
        val fourthFactory = ViewFactory(3)
    }

    override fun invoke(): Any =
        when (key) {
            0 -> DramaViewModel()
            1 -> DramaViewModel()
            2 -> AccountViewModel()
            3 -> Unit
            else -> Unit
        }
}
