package app.home

import app.util4.AppUtils
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each API call goes to the server that tianju.server names, with the saved token and language. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HeaderInterceptorTest {

    @Test
    fun callCarriesSavedTokenAndLanguageToTheSetServer() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"code":200,"msg":"ok","data":[]}"""))
            System.setProperty("tianju.server", server.url("/").toString())
            try {
                AppUtils.saveString("Token", "t-123")
                assertEquals(200, ApiClient.service.getMoreServices().code)
                val request = server.takeRequest()
                assertEquals("/api/more-service/active", request.path)
                assertEquals("Bearer t-123", request.getHeader("Authorization"))
                assertEquals("zh_CN", request.getHeader("content-language"))
            } finally {
                System.clearProperty("tianju.server")
            }
        }
    }
}
