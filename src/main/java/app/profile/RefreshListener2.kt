/*
 * Routes pull-to-refresh to requestLoad with both flags true and reload to requestLoad with both
 * flags false.
 */
package app.profile

import app.widget.ActivityCallback
import reload.ReloadListener

class RefreshListener2(
    private val fragment: BaseListFragment
) : ReloadListener, ActivityCallback {
    override fun onRefresh() {
        fragment.requestLoad(true, true)
    }

    override fun onReload() {
        fragment.requestLoad(false, false)
    }
}
