package com.talvatro.tianju.ui.activity

import android.app.Activity
import android.view.View
import app.AppDriver
import app.home.ApiClient
import app.home.ApiService
import app.util4.SessionManager
import com.talvatro.tianju.network.param.CoinCreateOrderParam
import com.talvatro.tianju.network.param.LoginParam
import kotlinx.coroutines.runBlocking
import stubserver.StubServer

/** Starts the replacement server, points the app at it, and logs in as the app's login does. */
fun loggedInServer(user: String = "yeyu", password: String = "creator-1002"): StubServer {
    val server = StubServer().start()
    System.setProperty("tianju.server", server.url)
    val login = api { login(LoginParam(username = user, password = password)) }.data
    SessionManager.onLoginSuccess(login.token, login.userId, "password", login.language, login.mobile, null)
    return server
}

fun <T> api(call: suspend ApiService.() -> T): T = runBlocking { ApiClient.service.call() }

/** A recharge order of the given package; only test code can have the billing service mark it paid. */
fun StubServer.rechargeOrder(coinId: Long = 3, paid: Boolean = false): Long {
    val id = api { createCoinOrder(CoinCreateOrderParam(coinId, 11)) }.data.orderId
    if (paid) markOrderPaid(id)
    return id
}

fun Activity.shown(): List<String> = AppDriver.settle().let { AppDriver.texts(window.decorView) }

fun Activity.click(id: Int) = window.decorView.findViewById<View>(id).performClick()
