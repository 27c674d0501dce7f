// Stand-in for the app's own server: coins and points, coin flows and points flows, buying a series
// with coins, coin recharge orders (the billing stand-in: orders stay unpaid; nothing here marks one
// paid, only test code does), gifts paid from coins, CD keys, daily sign-in and the daily tasks
// (likes, collects, shares, watch-time stages).
package stubserver

import com.google.gson.JsonObject

class Order(val id: Long, val userId: Long, val pack: JsonObject, val channel: JsonObject, val group: JsonObject) {
    val orderNo = "R$id"
    val createTime = now()
    var status = 0
    var payTime = ""
}

class Reward(val id: Long, val userId: Long, val seriesId: Long, val gift: JsonObject, val requestId: String, val quantity: Int) {
    val points = gift.l("points") * quantity
    val at = System.currentTimeMillis()
}

class Coins(private val s: StubServer) {
    private val coinFlows = mutableListOf<Map<String, Any>>()
    private val pointFlows = mutableListOf<Map<String, Any>>()
    private val purchases = linkedMapOf<Pair<Long, Long>, Long>()
    val orders = linkedMapOf<Long, Order>()
    val rewards = mutableListOf<Reward>()
    private val cdKeys = s.seed.objects("cdKeys").associateBy { it.s("cdKey").uppercase() }
    /** cdKey -> (user, time, flowNo) once redeemed */
    private val redeemed = mutableMapOf<String, Triple<Long, Long, String>>()
    private val signIns = mutableMapOf<Long, MutableSet<String>>()
    /** (user, day, task code) -> points given */
    private val tasksDone = mutableMapOf<Triple<Long, String, String>, Int>()
    private val signInPoints = s.seed.getAsJsonArray("signInPoints").map { it.asInt }
    private val tasks = s.seed.objects("tasks")

    fun purchased(uid: Long, seriesId: Long) = purchases.containsKey(uid to seriesId)
    fun rewardPoints(seriesId: Long) = rewards.filter { it.seriesId == seriesId }.sumOf { it.points }.toInt()

    /** Moves the user's coins by [delta] and books a coin flow; fails when the balance is short. */
    fun coins(u: User, delta: Long, business: String, description: String, seriesId: Long = 0, businessId: String = "") {
        if (u.coins + delta < 0) fail("Not enough coins")
        val id = s.newId()
        coinFlows += mapOf(
            "id" to id, "flowNo" to "CF$id", "userId" to u.id, "changeAmount" to delta.toString(), "beforeBalance" to u.coins.toString(),
            "afterBalance" to (u.coins + delta).toString(), "businessType" to business,
            "transactionType" to if (delta >= 0) "INCOME" else "CONSUME", "payType" to "coin", "businessId" to businessId,
            "seriesId" to seriesId, "episodeId" to 0L, "description" to description,
            "coverUrl" to (s.catalogue.series[seriesId]?.let { s.catalogue.cover(it) } ?: ""), "remark" to "", "extData" to "",
            "mobile" to u.mobile, "createTime" to now()
        )
        u.coins += delta
    }

    /** Moves the user's points by [delta] and books a points flow. */
    fun points(u: User, delta: Int, business: String, description: String, continuousDays: Int = 0) {
        val id = s.newId()
        pointFlows += mapOf(
            "id" to id, "userId" to u.id, "changeAmount" to delta, "beforeBalance" to u.points.toInt(),
            "afterBalance" to (u.points + delta).toInt(), "businessType" to business, "businessId" to "PF$id",
            "signinDate" to if (business == "signin") today() else "", "continuousDays" to continuousDays,
            "transactionType" to if (delta >= 0) "INCOME" else "CONSUME",
            "description" to description, "remark" to "", "extData" to "", "createTime" to now(), "mobile" to u.mobile,
            "iconUrl" to "${s.url}/img/points-$business.png"
        )
        u.points += delta
    }

    /** Gives a daily task's points once a day; answers the points given now (0 if done before). */
    fun completeTask(uid: Long, code: String): Int {
        val key = Triple(uid, today(), code)
        if (tasksDone.containsKey(key)) return 0
        val pts = tasks.firstOrNull { it.s("taskCode") == code }?.i("pointsNum") ?: 0
        tasksDone[key] = pts
        if (pts > 0) points(s.accounts.user(uid), pts, "task", tasks.first { it.s("taskCode") == code }.s("taskName"))
        return pts
    }

    private fun stages() = tasks.first { it.s("taskCode") == "viewVideo" }.getAsJsonArray("stages").map { it.asJsonArray.let { a -> a[0].asInt to a[1].asInt } }

    /** Gives each watch-time stage that today's watch time has reached, once a day. */
    fun watchStages(uid: Long) {
        val watched = s.social.watchSeconds[uid to today()] ?: 0
        for ((target, pts) in stages()) {
            val key = Triple(uid, today(), "viewVideo-$target")
            if (watched >= target && !tasksDone.containsKey(key)) {
                tasksDone[key] = pts
                points(s.accounts.user(uid), pts, "watch", "Watched ${target / 60} min today")
            }
        }
    }

    private fun streak(uid: Long): Int {
        val days = signIns[uid].orEmpty()
        var n = 0
        var t = System.currentTimeMillis()
        if (today() !in days) t -= 86_400_000L
        while (day(t) in days) { n++; t -= 86_400_000L }
        return n
    }

    private fun signInInfo(u: User): Map<String, Any> {
        val signed = today() in signIns[u.id].orEmpty()
        val streak = streak(u.id)
        val inCycle = if (streak == 0) 0 else (streak - 1) % signInPoints.size + 1
        val nextIndex = if (signed) inCycle % signInPoints.size else inCycle
        return mapOf(
            "currentContinuousDays" to streak, "daysToNextReward" to signInPoints.size - inCycle,
            "nextRewardPoints" to signInPoints.last(), "signedToday" to signed,
            "signInDays" to signInPoints.mapIndexed { i, p ->
                mapOf("day" to i + 1, "points" to p, "signed" to (i < inCycle), "isNextReward" to (i == nextIndex))
            },
            "pointsBalance" to u.points, "pointsDescription" to s.seed.s("pointsDescription")
        )
    }

    private fun orderMap(o: Order): Map<String, Any> = mapOf(
        "orderId" to o.id, "orderNo" to o.orderNo, "userId" to o.userId, "goldAmount" to total(o.pack),
        "cashAmount" to o.pack.s("price").toDouble(), "cashType" to o.channel.s("cashType"), "channelId" to o.channel.l("channelId"),
        "channelName" to o.channel.s("channelName"), "paymentTransactionId" to if (o.status == 1) "T${o.id}" else "",
        "orderStatus" to o.status, "productId" to o.pack.l("coinId"), "productName" to o.pack.s("name"), "remark" to "",
        "payTime" to o.payTime, "mobile" to (s.accounts.users[o.userId]?.mobile ?: ""), "createTime" to o.createTime,
        "payType" to o.channel.s("pullUpType"), "inviterUserId" to 0L, "exchangeRate" to o.channel.s("exchangeRate").toDouble(),
        "price" to o.pack.s("price").toDouble()
    )

    fun total(pack: JsonObject) = pack.i("coinAmount") + pack.i("giftCoinAmount")

    fun payPage(orderId: Long): Pair<String, String> {
        val o = orders[orderId] ?: fail("No such order", 404)
        return "Pay order ${o.orderNo}" to "<p>${o.pack.s("name")}: ${total(o.pack)} coins for ${o.pack.s("price")} ${o.channel.s("cashType")}" +
            " (${o.channel.s("channelName")}).</p><p>Status: ${if (o.status == 1) "paid" else "unpaid"}.</p>" +
            "<p>This is the billing stand-in: no payment can be made here, so the order stays unpaid.</p>"
    }

    private fun rewardRow(r: Reward): Map<String, Any> {
        val se = s.catalogue.series[r.seriesId]!!
        return mapOf(
            "id" to r.id, "userId" to r.userId, "seriesId" to r.seriesId, "giftId" to r.gift.s("id").removePrefix("g").toLong(),
            "requestId" to r.requestId, "giftName" to r.gift.s("name"), "giftIcon" to "${s.url}/img/gift-${r.gift.s("id")}.png",
            "giftPoints" to r.gift.i("points"), "quantity" to r.quantity, "totalPoints" to r.points.toInt(), "afterBalance" to 0.0,
            "language" to "en", "settleStatus" to 0, "settleTime" to "", "settleAmount" to 0.0, "createTime" to time(r.at),
            "creatorUserId" to se.creator, "creatorNickname" to (s.accounts.users[se.creator]?.nickname ?: ""),
            "userNickname" to (s.accounts.users[r.userId]?.nickname ?: ""), "seriesTitle" to se.title
        )
    }

    private fun rewardUser(uid: Long, total: Long, rank: Int): Map<String, Any> {
        val u = s.accounts.users[uid]
        return mapOf("userId" to uid.toString(), "nickname" to (u?.nickname ?: ""), "avatar" to (u?.let { s.accounts.avatar(it) } ?: ""),
            "signature" to (u?.signature ?: ""), "totalPoints" to total, "rank" to rank)
    }

    private fun cdKeyMap(o: JsonObject, viewer: Long): Map<String, Any> {
        val key = o.s("cdKey")
        val se = s.catalogue.series[o.l("seriesId")]!!
        val used = redeemed[key.uppercase()]
        val owned = purchased(viewer, se.id)
        return mapOf(
            "id" to (cdKeys.keys.indexOf(key.uppercase()) + 1).toLong(), "cdKey" to key, "seriesId" to se.id, "title" to se.title,
            "status" to if (used != null) 1 else 0, "userId" to (used?.first ?: 0L), "exchangeTime" to (used?.let { time(it.second) } ?: ""),
            "flowNo" to (used?.third ?: ""), "coverUrl" to s.catalogue.cover(se), "description" to se.description, "type" to se.type,
            "language" to "en", "episodeCount" to se.episodes.size, "heatValue" to se.heatValue, "seriesStatus" to 1,
            "canRedeem" to (used == null && !owned),
            "redeemMessage" to when { used != null -> "This code has already been used"; owned -> "You already own this series"; else -> "" }
        )
    }

    fun routes() {
        s.get("api/recharge/coin/list") {
            s.seed.objects("coinPackages").mapIndexed { i, p ->
                mapOf(
                    "coinId" to p.l("coinId"), "name" to p.s("name"), "description" to "${total(p)} coins", "price" to p.s("price"),
                    "coinAmount" to p.i("coinAmount"), "giftCoinAmount" to p.i("giftCoinAmount"), "totalCoinAmount" to total(p),
                    "displayOrder" to i, "status" to 1, "remark" to "", "cashMark" to "", "language" to "en"
                ) + (p.get("badgeText")?.takeUnless { it.isJsonNull }?.let { mapOf("badgeText" to it.asString) } ?: emptyMap())
            }
        }
        s.get("api/common/v2/channelList") {
            s.seed.objects("paymentChannels").map { g ->
                mapOf(
                    "channelName" to g.s("channelName"), "channelType" to g.s("channelType"), "iconUrl" to "${s.url}/img/pay-${g.s("channelType")}.png",
                    "channelVos" to g.objects("channels").mapIndexed { i, ch ->
                        mapOf(
                            "channelId" to ch.l("channelId"), "channelName" to ch.s("channelName"), "channelType" to g.s("channelType"),
                            "status" to 1, "sortOrder" to i, "remark" to "", "service" to "billing-stand-in", "paymentParams" to "",
                            "pullUpType" to ch.s("pullUpType"), "iconUrl" to "${s.url}/img/channel-${ch.l("channelId")}.png",
                            "cashType" to ch.s("cashType"), "exchangeRate" to ch.s("exchangeRate")
                        )
                    }
                )
            }
        }
        s.post("api/recharge/coin/createOrder", auth = true) { c ->
            val pack = s.seed.objects("coinPackages").firstOrNull { it.l("coinId") == c.bLong("coinId") } ?: fail("No such coin package")
            val group = s.seed.objects("paymentChannels").firstOrNull { g -> g.objects("channels").any { it.l("channelId") == c.bLong("channelId") } }
                ?: fail("No such payment channel")
            val channel = group.objects("channels").first { it.l("channelId") == c.bLong("channelId") }
            val o = Order(s.newId(), c.uid, pack, channel, group)
            orders[o.id] = o
            s.log("recharge order ${o.id} created for user ${c.uid} (unpaid)")
            mapOf("orderId" to o.id, "pullUpType" to channel.s("pullUpType"), "payUrl" to "${s.url}/page/pay/${o.id}")
        }
        s.get("api/recharge/query/{}", auth = true) { c ->
            val o = orders[c.v().toLongOrNull()]?.takeIf { it.userId == c.uid } ?: fail("No such order", 404)
            orderMap(o)
        }
        s.get("api/recharge/myOrders", auth = true) { c ->
            c.page(orders.values.filter { it.userId == c.uid && (c.q("orderStatus").isEmpty() || it.status.toString() == c.q("orderStatus")) }.reversed()) { orderMap(it) }
        }
        s.get("api/user/coinsFlow/list", auth = true) { c ->
            c.page(coinFlows.filter { it["userId"] == c.uid && (c.q("transactionType").isEmpty() || it["transactionType"] == c.q("transactionType")) }.reversed()) { f ->
                val se = s.catalogue.series[f["seriesId"] as Long]
                if (se != null) f + ("seriesVo" to s.catalogue.seriesMap(se, c.uid)) else f
            }
        }
        s.get("api/user/pointsFlow/list", auth = true) { c ->
            c.page(pointFlows.filter { it["userId"] == c.uid && (c.q("transactionType").isEmpty() || it["transactionType"] == c.q("transactionType")) }.reversed()) { it }
        }
        s.post("api/series/purchase", auth = true) { c ->
            val se = s.catalogue.seriesOf(c.b("seriesId"))
            val u = s.accounts.user(c.uid)
            if (se.price == 0) fail("This series is free")
            if (purchased(u.id, se.id) || se.creator == u.id) fail("You already own this series")
            coins(u, -se.price.toLong(), "purchase", "Unlocked ${se.title}", se.id, "P${se.id}")
            purchases[u.id to se.id] = System.currentTimeMillis()
            s.creator.credit(se, se.price.toDouble(), "purchase", "${u.nickname} unlocked ${se.title}")
            mapOf("seriesId" to se.id.toString(), "coinsBalance" to u.coins.toString())
        }
        s.get("api/series/purchased/list", auth = true) { c ->
            c.page(purchases.entries.filter { it.key.first == c.uid }.sortedByDescending { it.value }.mapNotNull { s.catalogue.series[it.key.second] }) {
                s.catalogue.seriesMap(it, c.uid)
            }
        }
        s.post("api/series/v2/updateShareStatus", auth = true) { c ->
            mapOf("likeStatus" to 0, "collectStatus" to 0, "taskReward" to mapOf("pointsNum" to completeTask(c.uid, "share")))
        }

        s.get("api/series/reward/gifts") {
            s.seed.objects("gifts").mapIndexed { i, g ->
                mapOf("id" to g.s("id").removePrefix("g"), "name" to g.s("name"), "iconUrl" to "${s.url}/img/gift-${g.s("id")}.png",
                    "points" to g.l("points"), "status" to 1, "sortOrder" to i)
            }
        }
        s.post("api/series/reward", auth = true) { c ->
            val se = s.catalogue.seriesOf(c.b("seriesId"))
            val gift = s.seed.objects("gifts").firstOrNull { it.s("id") == "g${c.b("giftId")}" } ?: fail("No such gift")
            val qty = (c.b("quantity").toIntOrNull() ?: 1).coerceAtLeast(1)
            val requestId = c.b("requestId")
            rewards.firstOrNull { it.requestId == requestId && requestId.isNotEmpty() }?.let { return@post rewardRow(it) }
            val u = s.accounts.user(c.uid)
            val r = Reward(s.newId(), u.id, se.id, gift, requestId, qty)
            coins(u, -r.points, "reward", "Sent ${gift.s("name")} x$qty to ${se.title}", se.id, r.id.toString())
            rewards += r
            s.creator.credit(se, r.points.toDouble(), "reward", "${u.nickname} sent ${gift.s("name")} x$qty")
            s.messages.send(se.creator, 7, u.id, "New gift", "${u.nickname} sent ${gift.s("name")} x$qty to ${se.title}", "reward", r.id.toString(), se.id)
            rewardRow(r)
        }
        s.get("api/series/reward/sent/summary", auth = true) { c ->
            val mine = rewards.filter { it.userId == c.uid }
            mapOf("totalRewardCoins" to mine.sumOf { it.points }, "rewardedSeriesCount" to mine.map { it.seriesId }.distinct().size, "rewardTimes" to mine.size)
        }
        s.get("api/series/reward/sent", auth = true) { c -> c.page(rewards.filter { it.userId == c.uid }.reversed()) { rewardRow(it) } }
        s.get("api/series/reward/received", auth = true) { c ->
            // The records of a time scope (startTime/endTime, by day or to the second) and settle state.
            val scope = s.creator.parse(c.q("startTime"), false)..s.creator.parse(c.q("endTime"), true)
            c.page(rewards.filter { s.catalogue.series[it.seriesId]?.creator == c.uid && (c.q("seriesId").isEmpty() || it.seriesId.toString() == c.q("seriesId")) &&
                it.at in scope && (c.q("settleStatus").isEmpty() || c.q("settleStatus") == "0") }.reversed()) { rewardRow(it) }
        }
        s.get("api/series/reward/received/summary", auth = true) { c ->
            val total = rewards.filter { s.catalogue.series[it.seriesId]?.creator == c.uid && (c.q("seriesId").isEmpty() || it.seriesId.toString() == c.q("seriesId")) }.sumOf { it.points }
            mapOf("totalRewardCoins" to total, "unsettledCoins" to total, "settledCoins" to 0, "settledAmount" to 0)
        }
        s.get("api/series/reward/ranking") { c ->
            val since = if (c.q("type") == "week") System.currentTimeMillis() - 7 * 86_400_000L else 0L
            rewards.filter { it.at >= since }.groupBy { it.seriesId }.mapValues { e -> e.value.sumOf { it.points } }
                .entries.sortedByDescending { it.value }.mapIndexed { i, (sid, total) ->
                    val se = s.catalogue.series[sid]!!
                    val top = rewards.filter { it.seriesId == sid && it.at >= since }.groupBy { it.userId }.maxByOrNull { e -> e.value.sumOf { it.points } }!!.key
                    val vo = s.catalogue.seriesMap(se, c.userId)
                    rewardUser(top, total, i + 1) + mapOf(
                        "seriesId" to sid.toString(), "title" to se.title, "type" to se.type, "coverUrl" to vo["coverUrl"]!!,
                        "description" to se.description, "creatorNickName" to (s.accounts.users[se.creator]?.nickname ?: ""),
                        "tags" to vo["tags"]!!, "playCount" to se.playCount, "heatValue" to se.heatValue, "episodeCount" to se.episodes.size,
                        "serializationStatus" to se.status
                    )
                }
        }
        s.get("api/series/reward/{}") { c ->
            val se = s.catalogue.seriesOf(c.v())
            val byUser = rewards.filter { it.seriesId == se.id }.groupBy { it.userId }.mapValues { e -> e.value.sumOf { it.points } }
                .entries.sortedByDescending { it.value }
            val users = byUser.mapIndexed { i, e -> rewardUser(e.key, e.value, i + 1) }
            val mine = users.firstOrNull { it["userId"] == c.userId?.toString() }
            mapOf("totalPoints" to byUser.sumOf { it.value }, "users" to users) +
                (mine?.let { mapOf("rank" to it["rank"]!!, "mine" to it) } ?: emptyMap())
        }

        s.post("api/cdkey/redeem/{}", auth = true) { c ->
            val o = cdKeys[c.v().trim().uppercase()] ?: fail("This code is not valid")
            val m = cdKeyMap(o, c.uid)
            if (m["canRedeem"] != true) fail(m["redeemMessage"] as String)
            purchases[c.uid to o.l("seriesId")] = System.currentTimeMillis()
            redeemed[o.s("cdKey").uppercase()] = Triple(c.uid, System.currentTimeMillis(), "CD${s.newId()}")
            cdKeyMap(o, c.uid)
        }
        s.get("api/cdkey/query/{}", auth = true) { c -> cdKeyMap(cdKeys[c.v().trim().uppercase()] ?: fail("This code is not valid"), c.uid) }
        s.get("api/cdkey/history", auth = true) { c ->
            c.page(redeemed.entries.filter { it.value.first == c.uid }.sortedByDescending { it.value.second }) { cdKeyMap(cdKeys[it.key]!!, c.uid) - "canRedeem" - "redeemMessage" }
        }

        s.get("api/signin/info", auth = true) { c -> signInInfo(s.accounts.user(c.uid)) }
        s.post("api/signin/doSignIn", auth = true) { c ->
            val u = s.accounts.user(c.uid)
            val days = signIns.getOrPut(u.id) { mutableSetOf() }
            if (!days.add(today())) fail("You have already checked in today")
            val streak = streak(u.id)
            val total = signInPoints[(streak - 1) % signInPoints.size]
            tasksDone[Triple(u.id, today(), "signIn")] = total
            points(u, total, "signin", "Day $streak check-in", streak)
            mapOf("basePoints" to signInPoints.first(), "bonusPoints" to total - signInPoints.first(), "totalPoints" to total,
                "currentContinuousDays" to streak, "pointsBalance" to u.points)
        }
        s.get("api/signin/getTask", auth = true) { c ->
            val watched = s.social.watchSeconds[c.uid to today()] ?: 0
            tasks.map { t ->
                val code = t.s("taskCode")
                val stages = if (code == "viewVideo") stages().map { (target, pts) ->
                    mapOf("targetSeconds" to target, "pointsNum" to pts, "isComplete" to tasksDone.containsKey(Triple(c.uid, today(), "viewVideo-$target")))
                } else emptyList()
                mapOf(
                    "taskName" to t.s("taskName"), "taskCode" to code,
                    "isComplete" to if (code == "viewVideo") stages.all { it["isComplete"] == true } else tasksDone.containsKey(Triple(c.uid, today(), code)),
                    "todayWatchTime" to watched, "iconUrl" to "${s.url}/img/task-$code.png", "description" to t.s("description"),
                    "pointsNum" to if (code == "viewVideo") stages.sumOf { it["pointsNum"] as Int } else t.i("pointsNum"), "watchStages" to stages
                )
            }
        }
    }
}
