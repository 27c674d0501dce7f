package app.profile

class RefreshListener2(
    private val fragment: BaseListFragment
) : RefreshListener, ActivityCallback {
    override fun onRefresh() {
        // Pull-to-refresh passes true for both flags, and reload passes false.
        fragment.requestLoad(true, true)
    }

    override fun onReload() {
        fragment.requestLoad(false, false)
    }
}
