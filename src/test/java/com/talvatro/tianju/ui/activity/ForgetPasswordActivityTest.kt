/*
 * Drives password reset in email mode through reset. It requests a code for the account's email,
 * reads the code the server issued, passes it through the test's code function, then types a new
 * password and a confirmation and submits. With the right code the server stores the new password.
 * A replaced code or a differing confirmation leaves the stored password unchanged, and the last
 * toast says why.
 */
package com.talvatro.tianju.ui.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {

    private fun reset(s: ScreenSession, confirm: String = "fresh-2024", code: (String) -> String) {
        val a = s.start(ForgetPasswordActivity::class.java) { putExtra("email_mode", true) } as ForgetPasswordActivity
        s.type(a.binding.firstField, "lanfeng@creator.example")
        // titleView asks the server to send the code, so lastCode has a value for the next step.
        s.click(a.binding.titleView)
        s.type(a.binding.secondField, code(s.server.lastCode("lanfeng@creator.example")!!))
        s.type(a.binding.searchField, "fresh-2024")
        s.type(a.binding.editField, confirm)
        s.click(a.binding.summaryView)
    }

    @Test
    fun emailCodeResetsThePassword() = ScreenSession(null).use { s ->
        reset(s) { it }
        assertEquals("fresh-2024", s.server.accounts.user(1001).password)
    }

    @Test
    fun aWrongCodeIsRefusedByTheServer() = ScreenSession(null).use { s ->
        reset(s) { "000000" }
        assertEquals("The verification code is wrong or has expired", s.lastToast())
        assertEquals("creator-1001", s.server.accounts.user(1001).password)
    }

    @Test
    fun aMistypedConfirmationLeavesThePasswordUnchanged() = ScreenSession(null).use { s ->
        reset(s, confirm = "fresh-2025") { it }
        assertEquals("The two passwords differ", s.lastToast())
        assertEquals("creator-1001", s.server.accounts.user(1001).password)
    }

    @Test
    fun phoneModeLetsTheUserTapAndPickTheCountryCode() = ScreenSession(null).use { s ->
        val a = s.start(ForgetPasswordActivity::class.java) as ForgetPasswordActivity
        val code = s.find(a.window.decorView) { it === a.binding.subtitleView } ?: error("No country code in ${s.texts(a)}")
        val at = IntArray(2).also { code.getLocationInWindow(it) }
        // A real down and up are dispatched at the centre of the country code view, so its touch
        // handling runs rather than performClick.
        val (x, y) = at[0] + code.width / 2f to at[1] + code.height / 2f
        val t = SystemClock.uptimeMillis()
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppDriver.settle(1500)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2L)
        // Item 2 of the picker's list, clicked above, is ES. The screen keeps it in countryCode
        // and shows it in the code view.
        assertEquals("ES", a.countryCode)
        assertEquals("ES", (code as TextView).text.toString())
    }
}
