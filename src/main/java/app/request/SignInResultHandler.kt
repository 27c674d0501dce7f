/*
 * Routes one request result by handlerType into AdapterViewModel live data. Kinds 0 and 1 start a
 * FetchServiceCoroutine request whose result comes back here as kind 3, and they differ only in
 * the LogMessageAction flag.
 */
package app.request

import com.bumptech.glide.c_2
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean

class SignInResultHandler(private val owner: AdapterViewModel, private val handlerType: Int) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (handlerType) {
            // Kind 0 posts the sign-in bean only when it is non-null, but starts the follow-up
            // request either way.
            0 -> {
                (obj as DoSignInBean?)?.let { owner.signInData.l(it) }
                c_2.H(owner, FetchServiceCoroutine(), SignInResultHandler(owner, 3), LogMessageAction(0, false))
            }
            1 -> c_2.H(owner, FetchServiceCoroutine(), SignInResultHandler(owner, 3), LogMessageAction(0, true))
            2 -> owner.pointsFlow.l(obj as BasePageResponse<*>?)
            3 -> owner.loginEvent.l(obj as SignInInfoBean?)
            else -> owner.taskData.l((obj as List<*>?) ?: emptyList<Any>())
        }
    }
}
