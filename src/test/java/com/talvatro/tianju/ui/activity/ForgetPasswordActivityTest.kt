package com.talvatro.tianju.ui.activity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {

    private fun reset(s: ScreenSession, confirm: String = "fresh-2024", code: (String) -> String) {
        val a = s.start(ForgetPasswordActivity::class.java) { putExtra("email_mode", true) } as ForgetPasswordActivity
        s.type(a.binding.firstField, "lanfeng@creator.example")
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
}
