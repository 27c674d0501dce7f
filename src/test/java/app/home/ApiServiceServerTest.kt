package app.home

import app.util4.AppUtils
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * With tianju.server set, the app's ApiService reaches the stand-in server: a call that needs a
 * login answers 401 until the saved token is the one that logging in gave; a series' detail reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiServiceServerTest {

    @Test
    fun savedTokenFromLoginOpensUserCallsAndSeriesDetailReads() = runBlocking {
        val server = StubServer().start()
        System.setProperty("tianju.server", server.url)
        try {
            val api = ApiClient.service
            AppUtils.saveString("Token", "")
            assertEquals(401, api.getUserInfo().code)
            val login = api.login(LoginParam(username = "lanfeng", password = "creator-1001"))
            assertEquals(200, login.code)
            AppUtils.saveString("Token", login.data.token)
            assertEquals("Lan Feng Studio", api.getUserInfo().data.nickname)
            assertEquals("Moonlit Contract", api.getSeriesDetail("2001").data.seriesVo.title)
        } finally {
            System.clearProperty("tianju.server")
            server.stop()
        }
    }
}
