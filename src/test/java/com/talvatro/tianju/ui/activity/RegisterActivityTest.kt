package com.talvatro.tianju.ui.activity

import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.AccountScreens.click
import com.talvatro.tianju.ui.activity.AccountScreens.passCaptcha
import com.talvatro.tianju.ui.activity.AccountScreens.type
import com.talvatro.tianju.ui.activity.AccountScreens.withServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Test
    fun emailCodeAndPasswordRegisterAndLogIn() = withServer { server ->
        val a = AccountScreens.start(RegisterActivity::class.java) { putExtra("email_mode", true) } as RegisterActivity
        type(a.binding.etPhone, "new@mail.example")
        click(a.binding.tvSendCode)
        passCaptcha(a)
        type(a.binding.etAccount, server.lastCode("new@mail.example")!!)
        type(a.binding.etPassword, "abc12345")
        type(a.binding.etConfirmPassword, "abc12345")
        click(a.binding.tvSubmit)
        assertTrue(a.isFinishing)
        val user = server.accounts.users.values.first { it.email == "new@mail.example" }
        assertEquals(user.id.toString(), AppUtils.getString("useId"))
    }

    @Test
    fun aPasswordWithoutADigitIsRefusedBeforeTheServer() = withServer { server ->
        val a = AccountScreens.start(RegisterActivity::class.java) as RegisterActivity
        type(a.binding.etPhone, "new@mail.example")
        type(a.binding.etAccount, "123456")
        type(a.binding.etPassword, "abcdefgh")
        type(a.binding.etConfirmPassword, "abcdefgh")
        click(a.binding.tvSubmit)
        assertEquals(a.getString(com.talvatro.tianju.R.string.err_reg_pwd_invalid), AccountScreens.lastToast())
        assertTrue(server.accounts.users.values.none { it.email == "new@mail.example" })
    }
}
