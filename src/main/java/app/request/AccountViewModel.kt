package app.request

import androidx.lifecycle.D_2
import app.diskcache.CallbackDispatcher
import app.util4.AppUtils
import app.util4.SharedLazy
import com.bumptech.glide.c_2
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.UpdateProfileParam
import follow.FollowStateCallback
import app.comment.FollowTracker

/**
 * Each action below gives c_2 a request and a separate success and failure handler. Results arrive
 * through those handlers, not through return values.
 */
class AccountViewModel : BaseViewModel() {

    val userInfo = D_2<com.talvatro.tianju.network.bean.UserInfoBean?>()
    /** The signed-in user as refresh loads it, under the names the screens read. */
    val userProfile get() = userInfo
    val userLiveData get() = userInfo
    val emailCodeResult = D_2<com.talvatro.tianju.network.bean.UserInfoBean?>()
    val loginResult = D_2<com.talvatro.tianju.network.bean.BasePageResponse<*>?>()
    val loginError = D_2<com.talvatro.tianju.network.bean.BasePageResponse<*>?>()
    val refreshResult = D_2<Unit>()
    val refreshError = D_2<Throwable?>()
    val followResult = D_2<com.talvatro.tianju.network.bean.LoginBean?>()
    val followError = D_2<Throwable?>()
    val updateResult = D_2<Unit>()
    val updateError = D_2<Boolean>()
    val deleteResult = D_2<com.talvatro.tianju.network.bean.LoginBean?>()
    val deleteError = D_2<Boolean>()
    val pageResult = D_2<Boolean>()
    val pageError = D_2<Boolean>()
    val seriesDetails = D_2<Boolean>()
    val toastMessage = D_2<Unit>()
    val shareResult = D_2<Boolean>()
    val shareError = D_2<Boolean>()
    val listResult = D_2<Boolean>()
    val listError = D_2<Boolean>()
    val collectStatus = D_2<com.talvatro.tianju.network.bean.CdKeyQueryBean>()
    val unlockResult = D_2<Unit>()
    val unlockError = D_2<com.talvatro.tianju.network.bean.BasePageResponse<*>?>()
    val pointsRecord = D_2<Unit>()
    val loginSuccess = D_2<com.talvatro.tianju.network.bean.LoginBean>()
    val likeEvent = D_2<LikeEvent>()
    /** Another user's follow state as loadUserById answers it. */
    val followStatus get() = likeEvent

    fun sendEmailCode(param: EmailCodeParam) {
        c_2.H(
            this,
            EmailCodeCall(param),
            ResultObserver(this, 13),
            ResultObserver(this, 14)
        )
    }

    fun login(loginParam: LoginParam) {
        c_2.H(
            this,
            LoginCall3(loginParam),
            ResultObserver(this, 15),
            ResultObserver(this, 16)
        )
    }

    /**
     * onComplete goes to both the success and the failure handler. The default does nothing.
     */
    fun refresh(onComplete: () -> Unit = {}) {
        c_2.H(
            this,
            { fetchLatest() },
            CallbackDispatcher(6, this, onComplete),
            MessageCallback(onComplete, 2)
        )
    }

    fun loadUserById(userId: Long) {
        // A zero id returns at once, with no request and no callback.
        if (userId == 0L) {
            return
        }
        val sharedLazy = SharedLazy.sharedLazy
        // The signed-in id is read before the request starts, so the callback gets both ids.
        val currentUserId = AppUtils.getString2("useId")
        c_2.H(
            this,
            LongIdCall(userId),
            UseIdCallback(currentUserId, userId, this),
            ToastCallback.MESSAGE_TOAST
        )
    }

    fun followUser(targetUserId: String) {
        // Blank or whitespace-only ids return before the follow count changes or any request is
        // made.
        if (targetUserId.isBlank()) {
            return
        }
        val sharedLazy = SharedLazy.sharedLazy
        val currentUserId = AppUtils.getString2("useId")
        // The follow count is changed before the request starts, and the result is passed to the
        // callback.
        val count = FollowTracker.changeCount(currentUserId, targetUserId)
        c_2.H(
            this,
            { codeRequestCoroutine(targetUserId) },
            FollowStateCallback(currentUserId, count, targetUserId, this),
            ToastMessageHandler.callback19
        )
    }

    /** Loads the signed-in user again (userInfo); the screens' name for [refresh]. */
    fun refreshDefault() = refresh()

    /** [refresh] with a follow-up that runs after success or failure. */
    fun fetchUserInfo(onComplete: () -> Unit) = refresh(onComplete)

    /** Sets a new password with the e-mailed code (forgotten password); shareError reports the outcome. */
    fun updatePassword(param: com.talvatro.tianju.network.param.UpdatePasswordByEmailParam) {
        c_2.H(this, UpdatePasswordByEmailRequest(param), ResultObserver(this, 11), ResultObserver(this, 12))
    }

    /** Sets a new password with the phone code (forgotten password); shareError reports the outcome. */
    fun changePassWord(param: com.talvatro.tianju.network.param.ChangePasswordParam) {
        c_2.H(this, { changePasswordSuspend(param) }, ResultObserver(this, 11), ResultObserver(this, 12))
    }

    companion object {
        /** Loads the signed-in user into [userInfo]. */
        fun fetchUserInfo(viewModel: AccountViewModel) = viewModel.refresh()

        /** [refresh] with its default (no follow-up), as the screens call it. */
        fun refreshDefault(viewModel: AccountViewModel) = viewModel.refresh()

        fun refreshUserInfo(viewModel: AccountViewModel) = viewModel.refresh()
    }

    fun updateProfile(param: UpdateProfileParam) {
        // Unlike the other actions, this one goes through c_2.G with RequestScope.Global.
        c_2.G(
            this,
            UpdateProfileRequest(param),
            StateUpdateCallback(this, 11),
            StateUpdateCallback(this, 12),
            RequestScope.Global
        )
    }

    // Login calls of LoginActivity: a LoginBean on success goes to followResult (deleteResult for
    // Google), a failure message is shown as a toast.

    /** Password login (the captcha, when needed, rides in [param]). */
    fun checkLoginCaptchaRequired(param: LoginParam) {
        c_2.G(this, { app.request.login(param) }, ResultObserver(this, 8), ResultObserver(this, 16), RequestScope.Global)
    }

    /** Login with the e-mailed code. */
    fun loginByEmail(param: com.talvatro.tianju.network.param.EmailLoginParam) {
        c_2.G(this, { emailLoginCoroutine(param) }, ResultObserver(this, 8), ResultObserver(this, 16), RequestScope.Global)
    }

    /** Login with the SMS code. */
    fun loginBySmsCode(param: LoginParam) {
        c_2.G(this, { LoginCall2(param).invoke() }, ResultObserver(this, 8), ResultObserver(this, 16), RequestScope.Global)
    }

    /** Login with a Google ID token. */
    fun loginWithGoogle(param: com.talvatro.tianju.network.param.GoogleLoginParam) {
        c_2.G(this, { app.request.loginWithGoogle(param) }, ResultObserver(this, 18), ResultObserver(this, 16), RequestScope.Global)
    }

    /** Sets a new password with the e-mailed code (forgotten password); shareError reports the outcome. */
    fun emailSetPassword(param: com.talvatro.tianju.network.param.EmailSetPasswordParam) {
        c_2.H(this, { EmailSetPasswordCall(param)() }, ResultObserver(this, 11), ResultObserver(this, 12))
    }

    // Settings (MySettingsActivity): log-out answers on toastMessage, account deletion on shareResult.
    fun logout() {
        c_2.H(this, { app.home.ApiClient.service.logout() }, ResultObserver(this, 20), ResultObserver(this, 21))
    }

    fun deleteAccount() {
        c_2.H(this, ::downloadLoadBlock, ResultObserver(this, 6), ResultObserver(this, 7))
    }

    // Called by the redeem centre's click handler (app/ui/callback).
    /** Looks the CD key up: a key with a series goes to [collectStatus], any other shows its message. */
    fun redeemDetail(cdKey: String) {
        c_2.G(this, { app.home.ApiClient.service.queryCdKey(cdKey) }, ResultObserver(this, 24), ToastMessageHandler(0), RequestScope.Global)
    }

    // Coin unlock of a series (SeriesGoldPayDialog): unlockResult on success; a failure shows its message.
    fun unlockSeries(seriesId: String) {
        c_2.G(this, { SeriesPurchaseCall(seriesId).invoke() }, ResultObserver(this, 25), MessageHandler.toastHandler0, RequestScope.Global)
    }

    // The followers / following pages of FansListFragment; a page goes to loginResult
    // (followers) or loginError (following). A failure leaves the list as it is.
    fun fetchFollowers(params: Map<String, String>) {
        c_2.H(this, { app.home.ApiClient.service.getMyFollowers(params) }, { loginResult.l(it) }, { })
    }

    fun fetchFollowing(params: Map<String, String>) {
        c_2.H(this, { app.home.ApiClient.service.getMyFollowing(params) }, { loginError.l(it) }, { })
    }

    /** Follows or unfollows [userId] (a user's page); the new state comes back on likeEvent. */
    fun toggleFollow(userId: Long) {
        c_2.H(this, { app.home.ApiClient.service.toggleFollow(userId.toString()) }, { likeEvent.l(LikeEvent(it, userId)) }, { })
    }

    // Called by the register screen's click handler (app/ui/callback): the new account's login
    // lands in followResult; a failure shows its message.
    fun register(param: com.talvatro.tianju.network.param.RegisterParam) {
        c_2.G(this, { app.home.ApiClient.service.register(param, null) }, ResultObserver(this, 19), MessageHandler.toastHandler0, RequestScope.Global)
    }

    fun emailRegister(param: com.talvatro.tianju.network.param.EmailRegisterParam) {
        c_2.G(this, { app.home.ApiClient.service.registerWithEmail(param, null) }, ResultObserver(this, 19), MessageHandler.toastHandler0, RequestScope.Global)
    }

    // CreatorApplyActivity's name for loading the signed-in user.
    fun loadCurrentUser() = refresh()

    // The episode player refreshes the balance when its coin dialog is open.
    fun refreshUserInfo(onComplete: () -> Any? = {}) = refresh { onComplete() }
    // The binge library's purchased series (SeriesListFragment2): a page lands in
    // seriesResult, a failure in pointsRecord.
    val seriesResult = D_2<com.talvatro.tianju.network.bean.BasePageResponse<com.talvatro.tianju.network.bean.SeriesListBean>?>()

    fun purchasedSeries(params: Map<String, String>) {
        c_2.H(this, { app.home.ApiClient.service.getPurchasedSeries(params) }, { seriesResult.l(it) }, { pointsRecord.l(Unit) })
    }

    /** Another user's profile (the user page): the answer lands in userInfo. */
    fun loadUserInfo(userId: String) {
        c_2.H(this, { fetchUserInfoById(userId) }, { userInfo.l(it) }, { })
    }
}
