package com.talvatro.tianju.ui.activity

import com.talvatro.tianju.ui.activity.AccountScreens.click
import com.talvatro.tianju.ui.activity.AccountScreens.type
import com.talvatro.tianju.ui.activity.AccountScreens.withServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {

    private fun reset(server: stubserver.StubServer, code: (String) -> String) {
        val a = AccountScreens.start(ForgetPasswordActivity::class.java) { putExtra("email_mode", true) } as ForgetPasswordActivity
        type(a.binding.firstField, "lanfeng@creator.example")
        click(a.binding.titleView)
        type(a.binding.secondField, code(server.lastCode("lanfeng@creator.example")!!))
        type(a.binding.searchField as android.view.View, "fresh-2024")
        type(a.binding.editField as android.view.View, "fresh-2024")
        click(a.binding.summaryView)
    }

    @Test
    fun emailCodeResetsThePassword() = withServer { server ->
        reset(server) { it }
        assertEquals("fresh-2024", server.accounts.user(1001).password)
    }

    @Test
    fun aWrongCodeIsRefusedByTheServer() = withServer { server ->
        reset(server) { "000000" }
        assertEquals("The verification code is wrong or has expired", AccountScreens.lastToast())
        assertEquals("creator-1001", server.accounts.user(1001).password)
    }
}
