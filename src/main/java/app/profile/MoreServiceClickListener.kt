package app.profile

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.comment.RecentPlayHelper
import app.request.CreatorApplyViewModel
import app.util4.SessionManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.network.bean.HomeIconBean
import com.talvatro.tianju.network.bean.MoreServiceBean

/**
 * The user centre's ([SeriesFragment]) services grid: a tapped service opens its link in the web
 * page screen, or else what its target names as a home icon would, and pulling down reloads the
 * user data and the services.
 */
class MoreServiceClickListener(private val fragment: SeriesFragment) : OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val service = adapter.data.getOrNull(position) as? MoreServiceBean ?: return
        if (service.linkUrl.isBlank()) {
            RecentPlayHelper.openHomeEntry(fragment, HomeIconBean(name = service.name, targetType = service.targetType), "manju", null)
            return
        }
        com.bumptech.glide.d_2.S(fragment.requireActivity(), service.linkUrl.trim(), service.name)
    }

    override fun onRefresh() {
        if (!SessionManager.isLoggedIn()) {
            fragment.binding.refreshLayout.isRefreshing = false
            return
        }
        fragment.observeLogin()
        fragment.loadData(true)
        if ("zh_CN".equals("zh_CN", ignoreCase = true)) (fragment.adViewModel.value as CreatorApplyViewModel).refresh()
        SeriesFragment.stopRefreshing(fragment)
    }
}
