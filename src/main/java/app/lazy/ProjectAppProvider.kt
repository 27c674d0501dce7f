package app.lazy

import com.talvatro.tianju.ProjectApplication

class ProjectAppProvider(val kind: Int) : () -> Any? {
    /**
     * Kind 0 yields the database; any other kind yields the event view model.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> ProjectApplication.database
        else -> ProjectApplication.eventViewModel
    }

    companion object {
        val database = ProjectAppProvider(0)
        val eventViewModel = ProjectAppProvider(1)
    }
}
