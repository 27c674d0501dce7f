/*
 * Returns an existing shared object on each call rather than building one: kind 0 gives
 * ProjectApplication.database, and any other kind Repository.shared.
 */
package app.lazy

import app.data.Repository
import com.talvatro.tianju.ProjectApplication

class ProjectAppProvider(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> ProjectApplication.database
        else -> Repository.shared
    }

    companion object {
        @JvmField
        val databaseProvider = ProjectAppProvider(0)
        @JvmField
        val eventViewModelProvider = ProjectAppProvider(1)
    }
}
