package com.talvatro.tianju.ui.activity

import app.home.ApiClient
import app.util4.AppUtils
import app.util4.SessionManager
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.PublishCommentParam
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/**
 * Messages test setup on the replacement server. [start]: Ye Yu likes and comments on an episode of
 * Lan Feng's series and follows Lan Feng; then Lan Feng logs in. [newcomer]: a new e-mail account
 * (which gets the system notices) applies to be a creator, and logs in.
 */
object Inbox {
    private val api get() = ApiClient.service

    fun start(): StubServer {
        val server = StubServer().start()
        System.setProperty("tianju.server", server.url)
        runBlocking {
            AppUtils.saveString("Token", api.login(LoginParam(username = "yeyu", password = "creator-1002")).data.token)
            api.toggleEpisodeLike("2001001")
            api.publishComment(PublishCommentParam("Loved the ending", "2001001", "2001"))
            api.toggleFollow("1001")
            logIn(api.login(LoginParam(username = "lanfeng", password = "creator-1001")).data)
        }
        return server
    }

    fun newcomer(server: StubServer) = runBlocking {
        api.sendEmailCode(EmailCodeParam("reader@mail.example"))
        logIn(api.emailLogin(EmailLoginParam("reader@mail.example", server.lastCode("reader@mail.example")!!)).data)
        api.applyCreator(CreatorApplyParam("Reader", "1", "Comics", "", "", "", ""))
    }

    private fun logIn(login: LoginBean) = SessionManager.onLoginSuccess(login.token, login.userId, "password", "en", "", "")
}
