package app.profile

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PlayRecordsAdapter
import app.base.BaseFragment
import databinding.RefreshListLayoutBinding
import app.home.ApiClient
import app.ui.callback.ListItemClickAction
import app.ui.callback.ScreenFactory2
import app.util.CursorUtil
import app.util4.SessionManager
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PlayRecordsBean
import kotlinx.coroutines.launch

/**
 * The binge library's play-history tab (page 3 of TabbedPagerFragment): pages of play records with
 * pull to refresh and load more, and an edit mode whose selected series are deleted together.
 * Page results and failures go through ResultHandler kinds 0 and 1, the delete confirmation
 * through kind 2.
 */
class PlayRecordsFragment : BaseFragment() {
    lateinit var bind: RefreshListLayoutBinding

    @JvmField
    val adapter = ScreenFactory2.ACCOUNT_SCREEN.invoke() as PlayRecordsAdapter

    var page = 1
    var requestPage = 1
    val pageSize = 20
    var loading = false
    /** A refresh asked for while a page was loading; it runs once that page has arrived. */
    var refreshPending = false
    val selectedItems = mutableListOf<PlayRecordsBean>()
    var selectMode = false
        set(value) {
            field = value
            adapter.editMode = value
            adapter.notifyDataSetChanged()
        }

    fun getAdapter(): PlayRecordsAdapter = adapter

    override fun inflateView(inflater: LayoutInflater): View {
        bind = RefreshListLayoutBinding.inflate(inflater)
        return bind.getRoot()
    }

    override fun setupViews() {
        c_2.u(bind.recyclerView, LinearLayoutManager(hostContext()), adapter)
        adapter.loadMoreModule().setOnLoadMoreListener(RefreshListener(this))
        bind.refreshLayout.setOnRefreshListener(RefreshListener(this))
        CursorUtil.setOnItemClickListener(adapter, ListItemClickAction(this, 19))
    }

    override fun onResume() {
        super.onResume()
        refreshIfVisible()
    }

    /**
     * A refresh while a page is loading is remembered in refreshPending. cleanCache also drops the
     * rows shown so far.
     */
    fun loadPage(refresh: Boolean, cleanCache: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            bind.refreshLayout.isRefreshing = false
            return
        }
        if (loading) {
            if (refresh) refreshPending = true
            return
        }
        if (refresh) {
            page = 1
            if (cleanCache) adapter.setList(emptyList())
        }
        loading = true
        requestPage = page
        val params = mapOf<String, Any?>("pageNum" to page, "pageSize" to pageSize)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = ApiClient.service().getPlayRecords(params)
                if (response.code != 200) throw IllegalStateException(response.msg)
                ResultHandler(this@PlayRecordsFragment, 0).invoke(response.data)
            } catch (e: Exception) {
                ResultHandler(this@PlayRecordsFragment, 1).invoke(e)
            }
        }
    }

    fun refreshIfVisible() {
        if (::bind.isInitialized && isResumed) loadPage(refresh = true, cleanCache = false)
    }

    fun refreshIfAdded() {
        if (isAdded) refreshIfVisible()
    }

    /** Leaves edit mode and unmarks every row. */
    fun clearSelection() {
        selectedItems.clear()
        adapter.items.forEach { it.selected = false }
        selectMode = false
    }

    /** Asks before deleting the selected series from the history; ResultHandler kind 2 deletes. */
    fun removeSelectedPlayItems() {
        if (selectedItems.isEmpty()) return
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.play_record_delete_confirm)
            .setPositiveButton(R.string.play_record_delete) { _, _ -> ResultHandler(this, 2).invoke(true) }
            .setNegativeButton(R.string.cancel_2) { _, _ -> ResultHandler(this, 2).invoke(false) }
            .show()
    }
}
