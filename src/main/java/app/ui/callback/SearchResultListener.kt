package app.ui.callback

import android.view.View
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.ui.activity.SearchActivity
import app.request.AccountViewModel
import app.util4.SessionManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import logintips.LoginTipsLauncher

/**
 * 搜索页用户列表的监听。
 * a() 处理用户条目点击（未登录→登录提示弹窗）。
 * e() 触发用户搜索结果加载。
 */
class SearchResultListener(val activity: SearchActivity) : OnItemClickListener, OnLoadMoreListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the list gives null and the click is ignored.
        val user = (activity.userAdapter.b).getOrNull(position) as FollowerUserBean? ?: return
        // Logged-out users see the login dialog and no user is loaded.
        if (!SessionManager.isLoggedIn()) {
            LoginTipsLauncher.show(activity, {}, {})
            return
        }
        activity.userViewModel.loadUserById(user.userId)
    }

    override fun onLoadMore() {
        activity.loadUserResults(false)
    }
}
