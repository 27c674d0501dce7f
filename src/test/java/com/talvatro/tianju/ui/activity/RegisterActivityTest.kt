/*
 * Registers through RegisterActivity with no one logged in. In e-mail mode a code is sent behind
 * the captcha, and a matching password pair creates the account and logs it in. The second test
 * shows that a password of letters only is refused on the client with err_reg_pwd_invalid, and no
 * account reaches the store.
 */
package com.talvatro.tianju.ui.activity

import app.util4.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Test
    fun emailCodeAndPasswordRegisterAndLogIn() = ScreenSession(null).use { s ->
        val a = s.start(RegisterActivity::class.java) { putExtra("email_mode", true) } as RegisterActivity
        // In this form the etPhone field takes the e-mail address and etAccount takes the code.
        s.type(a.binding.etPhone, "new@mail.example")
        s.click(a.binding.tvSendCode)
        s.passCaptcha(a)
        s.type(a.binding.etAccount, s.server.lastCode("new@mail.example")!!)
        s.type(a.binding.etPassword, "abc12345")
        s.type(a.binding.etConfirmPassword, "abc12345")
        s.click(a.binding.tvSubmit)
        assertTrue(a.isFinishing)
        val user = s.server.accounts.users.values.first { it.email == "new@mail.example" }
        // The saved useId is the id the server gave the new account.
        assertEquals(user.id.toString(), AppUtils.getString("useId"))
    }

    @Test
    fun aPasswordWithoutADigitIsRefusedBeforeTheServer() = ScreenSession(null).use { s ->
        val a = s.start(RegisterActivity::class.java) as RegisterActivity
        s.type(a.binding.etPhone, "new@mail.example")
        // No code was requested; the password check has to refuse before any request is made.
        s.type(a.binding.etAccount, "123456")
        s.type(a.binding.etPassword, "abcdefgh")
        s.type(a.binding.etConfirmPassword, "abcdefgh")
        s.click(a.binding.tvSubmit)
        assertEquals(a.getString(com.talvatro.tianju.R.string.err_reg_pwd_invalid), s.lastToast())
        // No account with this e-mail exists on the server.
        assertTrue(s.server.accounts.users.values.none { it.email == "new@mail.example" })
    }
}
