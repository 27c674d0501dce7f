/*
 * Runs MySettingsActivity's account jobs as lanfeng against the replacement server. Each step taps
 * a row, then starts the intent that tap recorded through next, so the following screens run one
 * after another. Results are read from the server's account store, the saved token and the last
 * toast.
 */
package com.talvatro.tianju.ui.activity

import android.widget.EditText
import android.widget.TextView
import app.util4.AppUtils
import com.talvatro.tianju.ui.popup.AccountDeleteConfirmDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen's account jobs: change the password, log out, delete the account. */
@RunWith(RobolectricTestRunner::class)
class MySettingsActivityTest {
    private val s = ScreenSession()

    @After
    fun close() = s.close()

    private fun settings() = s.start(MySettingsActivity::class.java) as MySettingsActivity

    /**
     * Starts whatever the last tap asked to open; it fails if no start was recorded.
     */
    private fun next() = s.start(s.nextStarted()!!)

    @Test
    fun passwordChangesAfterTheEmailedCode() {
        s.click(settings().binding.rowResetPassword.root)
        val verify = next() as ResetPasswordVerifyActivity
        s.click(verify.binding.f as TextView)
        // The code is read back from the server for lanfeng's address after the previous tap asked
        // for it.
        s.type(verify.binding.d as EditText, s.server.lastCode("lanfeng@creator.example")!!)
        s.click(verify.binding.c as TextView)
        val reset = next() as ResetPasswordActivity
        s.type(reset.binding.etNewPassword, "fresh-2024")
        s.type(reset.binding.etConfirmPassword, "fresh-2024")
        s.click(reset.binding.submitButton as TextView)
        // User 1001 is lanfeng, the session's default login, and the server now holds the new
        // password.
        assertEquals("fresh-2024", s.server.accounts.user(1001).password)
        assertEquals("Your password has been changed", s.lastToast())
    }

    @Test
    fun logOutClearsTheSessionAndOpensLogin() {
        val a = settings()
        assertEquals("Settings", a.binding.titleView.text.toString())
        assertEquals("Log out", a.binding.subtitleView.text.toString())
        s.click(a.binding.subtitleView)
        assertEquals("", AppUtils.getString("Token"))
        assertTrue(next() is LoginActivity)
    }

    @Test
    fun deleteAccountAfterConfirming() {
        val a = settings()
        s.click(a.binding.rowAccountDelete.root)
        // The confirm dialog is found in the decor view, and its tv_get_code view is the one
        // tapped to confirm.
        s.click(s.find<AccountDeleteConfirmDialog>(a.window.decorView)!!.findViewById(com.talvatro.tianju.R.id.tv_get_code))
        // The account is gone from the server and no token remains saved.
        assertFalse(s.server.accounts.users.containsKey(1001))
        assertEquals("", AppUtils.getString("Token"))
    }
}
