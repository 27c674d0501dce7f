/*
 * Listens on the search screen's user list: a child click on a user row loads that user through
 * the view model when signed in, and load-more asks for more user results.
 */
package app.ui.callback

import android.view.View
import app.adapter.listener.OnItemChildClickListener
import app.adapter.base.PagedAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.ui.activity.SearchActivity
import app.util4.SessionManager
import logintips.LoginTipsLauncher

/**
 * 搜索页用户列表的监听。
 * onItemChildClick() 处理用户条目的关注按钮（未登录→登录提示弹窗）。
 * onLoadMore() 触发用户搜索结果加载。
 */
class SearchResultListener(val activity: SearchActivity) : OnLoadMoreListener, OnItemChildClickListener {
    override fun onItemChildClick(adapter: PagedAdapter<*>, view: View, position: Int) {
        // An out-of-range position gives null from getOrNull, and the click is ignored.
        val user = activity.userAdapter.data.getOrNull(position) as FollowerUserBean? ?: return
        if (!SessionManager.isLoggedIn()) {
            // Without a session only the login prompt appears and no load starts.
            LoginTipsLauncher.show(activity, null, null)
            return
        }
        activity.userViewModel.loadUserById(user.userId)
    }

    override fun onLoadMore() {
        activity.loadUserResults(false)
    }
}
