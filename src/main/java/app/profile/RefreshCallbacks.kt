package app.profile

import refresh.RefreshListener
import reload.ReloadListener

class RefreshCallbacks(
    val owner: FilterGroupState
) : RefreshListener, ReloadListener {

    /**
     * Pull-to-refresh forces a reload; retry from a state page does not.
     */
    override fun onRefresh() = owner.reload(true)

    override fun onReload() = owner.reload(false)
}
