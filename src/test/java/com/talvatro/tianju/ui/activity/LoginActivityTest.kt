package com.talvatro.tianju.ui.activity

import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.AccountScreens.click
import com.talvatro.tianju.ui.activity.AccountScreens.find
import com.talvatro.tianju.ui.activity.AccountScreens.passCaptcha
import com.talvatro.tianju.ui.activity.AccountScreens.type
import com.talvatro.tianju.ui.activity.AccountScreens.withServer
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import android.content.Context
import androidx.credentials.GetCredentialRequest
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import androidx.lifecycle.lifecycleScope
import app.AppDriver
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private fun passwordLogin(email: String, password: String): LoginActivity {
        val a = AccountScreens.start(LoginActivity::class.java) as LoginActivity
        type(a.loginLayoutBinding.firstEditText, email)
        type(a.loginLayoutBinding.secondEditText, password)
        click(a.loginLayoutBinding.thirdRowLayout)
        passCaptcha(a)
        return a
    }

    private fun codeLogin(server: StubServer, email: String): LoginActivity {
        val a = AccountScreens.start(LoginActivity::class.java) as LoginActivity
        click(a.loginLayoutBinding.titleView)
        type(a.loginLayoutBinding.firstEditText, email)
        click(a.loginLayoutBinding.valueView)
        passCaptcha(a)
        type(a.loginLayoutBinding.thirdEditText, server.lastCode(email)!!)
        click(a.loginLayoutBinding.thirdRowLayout)
        return a
    }

    @Test
    fun passwordLoginKeepsTheSessionAndRemembersThePassword() = withServer {
        val a = passwordLogin("lanfeng@creator.example", "creator-1001")
        assertTrue(a.isFinishing)
        assertEquals("1001", AppUtils.getString("useId"))
        val again = AccountScreens.start(LoginActivity::class.java) as LoginActivity
        assertEquals("creator-1001", again.loginLayoutBinding.secondEditText.text.toString())
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() = withServer {
        val a = passwordLogin("lanfeng@creator.example", "wrong-pass")
        assertEquals("Wrong account or password", AccountScreens.lastToast())
        assertEquals("", AppUtils.getString("Token"))
        assertTrue(!a.isFinishing)
    }

    @Test
    fun codeLoginOfANewAddressAsksForAPassword() = withServer { server ->
        val a = codeLogin(server, "reader@mail.example")
        assertTrue(AppUtils.getString("Token").isNotBlank())
        assertNotNull(find<LoginSetPwdDialog>(a.window.decorView))
    }

    @Test
    fun passwordSetAfterCodeLoginOpensTheSuccessDialog() = withServer { server ->
        val a = codeLogin(server, "reader@mail.example")
        val dialog = find<LoginSetPwdDialog>(a.window.decorView)!!
        type(dialog.etPwd, "abc12345")
        type(dialog.etRePwd, "abc12345")
        click(dialog.btnSetPwd)
        assertNotNull(find<LoginSetPwdSuccessDialog>(a.window.decorView))
        assertEquals("abc12345", server.accounts.users.values.first { it.email == "reader@mail.example" }.password)
    }

    @Test
    fun googleCredentialLogsInThroughGoogleLogin() = withServer {
        val a = AccountScreens.start(LoginActivity::class.java) as LoginActivity
        // A phone without the platform's credential service: the Play services provider answers.
        Shadow.extract<ShadowContextImpl>(a.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE)
        val option = GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false)
            .setServerClientId(a.getString(2131886565)).build()
        a.lifecycleScope.launch { a.requestGoogleCredential(GetCredentialRequest(listOf(option))) }
        AppDriver.settle(3000)
        assertTrue(a.isFinishing)
        assertEquals("google.tester@example.com", AppUtils.getString("environment_account_email"))
    }
}
