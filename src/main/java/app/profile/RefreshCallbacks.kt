/*
 * Maps pull-to-refresh to PurchaseFragment.refresh(true) and a reload request to refresh(false).
 */
package app.profile

import app.widget.ActivityCallback
import reload.ReloadListener

class RefreshCallbacks(
    val owner: PurchaseFragment
) : ActivityCallback, ReloadListener {

    override fun onRefresh() = owner.refresh(true)

    override fun onReload() = owner.refresh(false)
}
