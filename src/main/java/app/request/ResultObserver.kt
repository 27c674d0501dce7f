/*
 * Routes one request result into AccountViewModel state, and the kind fixed at construction picks
 * the branch. Each instance is a function taking the result as Any?, so each branch casts it to
 * the type its kind expects, and a mismatched type throws ClassCastException. Several kinds come
 * in success and failure pairs, such as 2 and 3 or 6 and 7. In each pair the failure kind receives
 * a message string, shows it as a toast, then sets the shared flag to false.
 */
package app.request

import app.util4.AppUtils
import app.util4.AppUtils.showToast
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.UserInfoBean

/**
 * Kind is not checked against a range, so any value not listed, such as 29 or -1, falls into the
 * else branch, which casts the result to String.
 */
class ResultObserver(val viewModel: AccountViewModel, val kind: Int) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        when (kind) {
            0 -> {
                viewModel.unlockError.value = p1 as BasePageResponse<*>?
            }
            1 -> {
                viewModel.pointsRecord.postValue(Unit)
            }
            2 -> {
                viewModel.listResult.value = true
            }
            3 -> {
                showToast(p1 as String)
                viewModel.listResult.value = false
            }
            4 -> {
                viewModel.pageError.value = true
            }
            5 -> {
                viewModel.pageResult.value = true
            }
            6 -> {
                viewModel.shareResult.value = true
            }
            7 -> {
                showToast(p1 as String)
                viewModel.shareResult.value = false
            }
            8 -> {
                viewModel.followResult.value = p1 as LoginBean?
            }
            9 -> {
                // A null login result counts as failure through updateResult. A non-null one
                // stores its inviteCode under the key "inviteCode" before loginSuccess is set.
                val bean = p1 as LoginBean?
                if (bean == null) {
                    viewModel.updateResult.value = Unit
                } else {
                    AppUtils.putString("inviteCode", bean.inviteCode)
                    viewModel.loginSuccess.value = bean
                }
            }
            10 -> {
                viewModel.updateResult.value = Unit
                showToast(p1 as String)
            }
            11 -> {
                viewModel.shareError.value = true
            }
            12 -> {
                showToast(p1 as String)
                viewModel.shareError.value = false
            }
            13 -> {
                viewModel.updateError.value = true
            }

            14 -> {
                showToast(p1 as String)
                viewModel.updateError.value = false
            }
            // Same effect as kind 13.
            15 -> {
                viewModel.updateError.value = true
            }
            16 -> {
                showToast(p1 as String)
                viewModel.updateError.value = false
            }
            17 -> {
                viewModel.emailCodeResult.value = p1 as UserInfoBean?
            }
            18 -> {
                viewModel.deleteResult.value = p1 as LoginBean?
            }
            19 -> {
                // Unlike kind 9, a null bean still reaches putString with a null code and is still
                // set on followResult.
                val bean = p1 as LoginBean?
                AppUtils.putString("inviteCode", bean?.inviteCode)
                viewModel.followResult.value = bean
            }
            20 -> {
                viewModel.toastMessage.value = Unit
            }

            21 -> {
                viewModel.toastMessage.value = Unit
            }
            22 -> {
                viewModel.loginResult.value = p1 as BasePageResponse<*>?
            }
            23 -> {
                viewModel.loginError.value = p1 as BasePageResponse<*>?
            }
            24 -> {
                val bean = p1 as CdKeyQueryBean?
                if (bean != null && bean.seriesId > 0L) {
                    viewModel.collectStatus.value = bean
                } else {
                    // No series behind the key: show the redeem message if there is one
                    bean?.redeemMessage?.takeIf { it.isNotBlank() }?.let { showToast(it) }
                }
            }
            25 -> {
                // unlockResult is set first, then a Unit is posted to the repository's
                // purchaseUpdates.
                viewModel.unlockResult.value = Unit
                // A series bought with coins; the purchases list reloads.
                app.lazy.ServiceLocator.getRepository().purchaseUpdates.post(Unit)
            }
            // Same handling as kind 9.
            26 -> {
                val bean = p1 as LoginBean?
                if (bean == null) {
                    viewModel.updateResult.value = Unit
                } else {
                    AppUtils.putString("inviteCode", bean.inviteCode)
                    viewModel.loginSuccess.value = bean
                }
            }
            27 -> {
                viewModel.updateResult.value = Unit
                showToast(p1 as String)
            }
            // Same effect as kinds 13 and 15.
            28 -> {
                viewModel.updateError.value = true
            }

            else -> {
                // Any kind not listed lands here and assumes a String result.
                showToast(p1 as String)
                viewModel.updateError.value = false
            }
        }
    }


}
