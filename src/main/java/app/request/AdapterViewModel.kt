package app.request

import androidx.lifecycle.D_2
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SignInInfoBean

/**
 * The sign-in and points screens' view model: their requests are started by the screens and their
 * results land here through [SignInResultHandler].
 */
class AdapterViewModel : BaseViewModel() {
    /** The answer of a sign-in. */
    val signInData = D_2<DoSignInBean>()
    /** The sign-in calendar (days, points), reloaded after each sign-in attempt. */
    val loginEvent = D_2<SignInInfoBean?>()
    /** The sign-in tasks; never null. */
    val taskData = D_2<List<*>>()
    /** A page of the points history. */
    val pointsFlow = D_2<BasePageResponse<*>?>()
}
