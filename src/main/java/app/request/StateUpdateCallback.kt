/*
 * Routes a result message to one field of an AccountViewModel, chosen by the fixed pos given at
 * construction. Most fields are driven by a pair of cases: the first sets the field true without
 * reading msg, the second shows msg as a toast and sets it false. Pos 6 instead stores the login
 * bean's invite code and publishes the bean, and pos 11 also triggers a refresh.
 */
package app.request

import app.util4.AppUtils
import com.talvatro.tianju.network.bean.LoginBean

class StateUpdateCallback(private val viewModel: AccountViewModel, private val pos: Int) :
    Function1<Any?, Unit> {
    override fun invoke(msg: Any?) {
        // Any pos outside 0..11, including negatives, falls to the else branch.
        when (pos) {
            0 -> {
                viewModel.updateError.setValue(true)
            }
            1 -> {
                // In every toast branch msg must be a String; any other type throws
                // ClassCastException.
                AppUtils.showToast(msg as String)
                viewModel.updateError.setValue(false)
            }
            2 -> {
                viewModel.listError.setValue(true)
            }
            3 -> {
                AppUtils.showToast(msg as String)
                viewModel.listError.setValue(false)
            }
            4 -> {
                viewModel.shareError.setValue(true)
            }
            5 -> {
                AppUtils.showToast(msg as String)
                viewModel.shareError.setValue(false)
            }
            6 -> {
                // The nullable cast accepts null, so a null msg saves a null invite code and
                // publishes null.
                val user: LoginBean? = msg as LoginBean?
                AppUtils.saveString("inviteCode", user?.inviteCode)
                viewModel.followResult.setValue(user)
            }
            7 -> {
                viewModel.deleteError.postValue(true)
            }
            8 -> {
                AppUtils.showToast(msg as String)
                viewModel.deleteError.postValue(false)
            }
            9 -> {
                viewModel.listResult.setValue(true)
            }
            10 -> {
                AppUtils.showToast(msg as String)
                viewModel.listResult.setValue(false)
            }
            11 -> {
                viewModel.seriesDetails.postValue(true)
                // After marking success, the view model is asked to refresh with EmptyAction.
                viewModel.refresh(EmptyAction)
            }
            else -> {
                AppUtils.showToast(msg as String)
                viewModel.seriesDetails.postValue(false)
            }
        }
    }
}
