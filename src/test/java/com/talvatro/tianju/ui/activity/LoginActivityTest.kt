/*
 * Drives LoginActivity's sign-in paths against the replacement server, starting logged out:
 * password login, e-mail code login, the password prompt that follows a code login for a new
 * address, and the Google button. Two helpers fill the binding's fields, tap the submit row and
 * pass the captcha page. The tests then read the saved session through AppUtils, the server's
 * account store, the last toast or the dialogs in the decor view. The shared session is closed
 * after each test, which stops its server and destroys any home screen it started.
 */
package com.talvatro.tianju.ui.activity

import app.util4.AppUtils
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.LoginSetPwdSuccessDialog
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import app.AppDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server and
     * begins with no one logged in.
     */
    private val s = ScreenSession(null)

    @After
    fun close() = s.close()

    /**
     * Password path: the e-mail goes in the first field and the password in the second, then the
     * third row is tapped. The captcha WebView that appears after that tap is passed before the
     * activity is returned.
     */
    private fun passwordLogin(email: String, password: String): LoginActivity {
        val a = s.start(LoginActivity::class.java) as LoginActivity
        s.type(a.loginLayoutBinding.firstEditText, email)
        s.type(a.loginLayoutBinding.secondEditText, password)
        s.click(a.loginLayoutBinding.thirdRowLayout)
        s.passCaptcha(a)
        return a
    }

    /**
     * Code path: the title view switches the form, the value view requests a code, and the captcha
     * is passed. The code the server last issued for the address is typed into the third field
     * before the third row submits.
     */
    private fun codeLogin(email: String): LoginActivity {
        val a = s.start(LoginActivity::class.java) as LoginActivity
        s.click(a.loginLayoutBinding.titleView)
        s.type(a.loginLayoutBinding.firstEditText, email)
        s.click(a.loginLayoutBinding.valueView)
        s.passCaptcha(a)
        // lastCode is null until the server has sent a code to this address, so the !! fails here
        // if the captcha step led to no send.
        s.type(a.loginLayoutBinding.thirdEditText, s.server.lastCode(email)!!)
        s.click(a.loginLayoutBinding.thirdRowLayout)
        return a
    }

    @Test
    fun passwordLoginKeepsTheSessionAndRemembersThePassword() {
        val a = passwordLogin("lanfeng@creator.example", "creator-1001")
        assertTrue(a.isFinishing)
        // The id saved under "useId" is the server's id for this creator account.
        assertEquals("1001", AppUtils.getString("useId"))
        val again = s.start(LoginActivity::class.java) as LoginActivity
        // A fresh LoginActivity fills the password field with the one just used.
        assertEquals("creator-1001", again.loginLayoutBinding.secondEditText.text.toString())
    }

    @Test
    fun wrongPasswordIsRefusedWithTheServersMessage() {
        val a = passwordLogin("lanfeng@creator.example", "wrong-pass")
        assertEquals("Wrong account or password", s.lastToast())
        // A refused login stores no token, and the screen stays open.
        assertEquals("", AppUtils.getString("Token"))
        assertTrue(!a.isFinishing)
    }

    @Test
    fun codeLoginOfANewAddressAsksForAPassword() {
        val a = codeLogin("reader@mail.example")
        assertTrue(AppUtils.getString("Token").isNotBlank())
        // A code login for an address without an account still stores a token, then shows
        // LoginSetPwdDialog in the activity's window.
        assertNotNull(s.find<LoginSetPwdDialog>(a.window.decorView))
    }

    @Test
    fun passwordSetAfterCodeLoginOpensTheSuccessDialog() {
        val a = codeLogin("reader@mail.example")
        val dialog = s.find<LoginSetPwdDialog>(a.window.decorView)!!
        s.type(dialog.etPwd, "abc12345")
        s.type(dialog.etRePwd, "abc12345")
        s.click(dialog.btnSetPwd)
        assertNotNull(s.find<LoginSetPwdSuccessDialog>(a.window.decorView))
        // The account is found by e-mail because the server assigns its id; its stored password
        // must be the one typed twice in the dialog.
        assertEquals("abc12345", s.server.accounts.users.values.first { it.email == "reader@mail.example" }.password)
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun googleButtonLogsInThroughGoogleLogin() {
        val a = s.start(LoginActivity::class.java) as LoginActivity
        // A phone without the platform's credential service: the Play services provider answers.
        Shadow.extract<ShadowContextImpl>(a.baseContext).removeSystemService(Context.CREDENTIAL_SERVICE)
        s.click(a.loginLayoutBinding.buttonLayout)
        // Waits longer than the 1500 a click settles for, so the credential flow and the login
        // request that follows can both finish.
        AppDriver.settle(3000)
        assertTrue(a.isFinishing)
        // Once the Google flow completes, the account's e-mail is saved under
        // "environment_account_email".
        assertEquals("google.tester@example.com", AppUtils.getString("environment_account_email"))
    }
}

/** A phone with Google Play services: the availability check the Google button makes passes. */
@Implements(value = GoogleApiAvailability::class, isInAndroidSdk = false)
class PlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
