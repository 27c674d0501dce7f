/*
 * Builds a new view model on each call: kind 0 gives a CreatorViewModel, and any other kind a
 * DramaViewModel.
 */
package app.factory

import app.request.CreatorViewModel
import app.request.DramaViewModel

class ServiceFactory(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> CreatorViewModel()
        else -> DramaViewModel()
    }

    companion object {
        val creatorViewModel = ServiceFactory(0)
        val dramaViewModel = ServiceFactory(1)
    }
}
