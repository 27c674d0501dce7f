package app.ui.callback

import android.view.View
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.ui.activity.SearchActivity
import app.request.AccountViewModel
import app.util4.SessionManager
import u0.LoginDialogs

/**
 * 搜索页用户列表的监听。
 * a() 处理用户条目点击（未登录→登录提示弹窗）。
 * e() 触发用户搜索结果加载。
 */
class SearchResultListener(val activity: SearchActivity) : R1.d_2, R1.a_2 {
    override fun a(adapter: Q1.i, view: View, position: Int) {
        // A position outside the list gives null and the click is ignored.
        val user = (activity.userAdapter.b).getOrNull(position) as FollowerUserBean? ?: return
        // Logged-out users see the login dialog and no user is loaded.
        if (!SessionManager.isLoggedIn()) {
            LoginDialogs.show(activity, null, null)
            return
        }
        (activity.userViewModelLazy.value as AccountViewModel).loadUserById(user.userId)
    }

    override fun e() {
        activity.loadUserResults(false)
    }
}
