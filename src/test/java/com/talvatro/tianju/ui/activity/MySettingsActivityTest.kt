package com.talvatro.tianju.ui.activity

import android.widget.EditText
import android.widget.TextView
import app.util4.AppUtils
import com.talvatro.tianju.ui.activity.AccountScreens.click
import com.talvatro.tianju.ui.activity.AccountScreens.find
import com.talvatro.tianju.ui.activity.AccountScreens.type
import com.talvatro.tianju.ui.activity.AccountScreens.withServer
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen's account jobs: change the password, log out, delete the account. */
@RunWith(RobolectricTestRunner::class)
class MySettingsActivityTest {

    private fun settings(): MySettingsActivity {
        AccountScreens.logIn("lanfeng@creator.example", "creator-1001")
        return AccountScreens.start(MySettingsActivity::class.java) as MySettingsActivity
    }

    @Test
    fun passwordChangesAfterTheEmailedCode() = withServer { server ->
        click(settings().binding.rowResetPassword.root)
        val verify = AccountScreens.next() as ResetPasswordVerifyActivity
        click(verify.binding.f as TextView)
        type(verify.binding.d as EditText, server.lastCode("lanfeng@creator.example")!!)
        click(verify.binding.c as TextView)
        val reset = AccountScreens.next() as ResetPasswordActivity
        type(reset.binding.etNewPassword as EditText, "fresh-2024")
        type(reset.binding.etConfirmPassword as EditText, "fresh-2024")
        click(reset.binding.submitButton as TextView)
        assertEquals("fresh-2024", server.accounts.user(1001).password)
    }

    @Test
    fun logOutClearsTheSessionAndOpensLogin() = withServer {
        click(settings().binding.subtitleView)
        assertEquals("", AppUtils.getString("Token"))
        assertTrue(AccountScreens.next() is LoginActivity)
    }

    @Test
    fun deleteAccountAfterConfirming() = withServer { server ->
        val a = settings()
        click(a.binding.rowAccountDelete.root)
        click(find<AccountDeleteConfirmDialog>(a.window.decorView)!!.findViewById(com.talvatro.tianju.R.id.tv_get_code))
        assertFalse(server.accounts.users.containsKey(1001))
        assertEquals("", AppUtils.getString("Token"))
    }
}
