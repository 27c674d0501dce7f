// Stand-in for the app's own server: the creator centre (application, revenue from unlocks and
// gifts, revenue flows, statistics by date range) and the app's risk, exception and analytics reports.
package stubserver

import java.text.SimpleDateFormat

class Creator(private val s: StubServer) {
    private val share = s.seed.d("creatorRevenueShare")
    private val creatorFlows = mutableListOf<Map<String, Any>>()
    private val applications = linkedMapOf<Long, Map<String, Any>>()
    val reports = mutableListOf<Pair<String, String>>()

    fun flows(uid: Long) = creatorFlows.filter { it["userId"] == uid }
    fun balance(uid: Long): Double = flows(uid).lastOrNull()?.get("afterBalance") as Double? ?: 0.0

    /** Books the creator's share of coins spent on [se]. */
    fun credit(se: Series, coins: Double, type: String, description: String) {
        val before = balance(se.creator)
        val amount = coins * share
        val id = s.newId()
        creatorFlows += mapOf(
            "id" to id, "flowNo" to "CR$id", "orderId" to id, "userId" to se.creator, "orderPrice" to coins, "shareRatio" to share,
            "changeAmount" to amount, "beforeBalance" to before, "afterBalance" to before + amount,
            "mobile" to (s.accounts.users[se.creator]?.mobile ?: ""), "description" to description, "createTime" to now(),
            "changeType" to "ORDER_COMMISSION", "businessType" to type, "at" to System.currentTimeMillis(), "seriesId" to se.id
        )
    }

    /** Test-only: staff approve the user's pending application; the user becomes a creator. */
    fun approve(uid: Long) {
        val app = applications[uid] ?: error("No application from user $uid")
        applications[uid] = app + mapOf("auditStatus" to 1, "auditTime" to now())
        s.accounts.user(uid).isCreator = 1
        s.messages.send(uid, 7, 0, "Creator application", "Your application was approved. Welcome, creator!", "creator_apply", uid.toString(), extra = """{"type":2}""")
    }

    private fun creatorOnly(uid: Long): User =
        s.accounts.user(uid).takeIf { it.isCreator == 1 } ?: fail("Only creators can open the creator centre", 403)

    fun parse(t: String, end: Boolean): Long {
        if (t.isBlank()) return if (end) Long.MAX_VALUE else 0L
        val p = if (t.length > 10) SimpleDateFormat("yyyy-MM-dd HH:mm:ss") else SimpleDateFormat("yyyy-MM-dd")
        val ms = runCatching { p.parse(t)!!.time }.getOrElse { fail("Bad date: $t") }
        return if (t.length <= 10 && end) ms + 86_400_000L - 1 else ms
    }

    private fun revenue(uid: Long, from: Long, to: Long) =
        flows(uid).filter { (it["at"] as Long) in from..to }.sumOf { it["changeAmount"] as Double }

    private fun money(v: Double) = "%.2f".format(v)

    fun routes() {
        s.get("api/creator/myApplication", auth = true) { c -> applications[c.uid] }
        s.post("api/creator/apply", auth = true) { c ->
            val u = s.accounts.user(c.uid)
            if (u.isCreator == 1) fail("You are already a creator")
            if (applications[u.id]?.get("auditStatus") == 0) fail("Your application is being reviewed")
            if (c.b("name").isBlank() || c.b("positioning").isBlank()) fail("Fill in your name and what you create")
            applications[u.id] = mapOf(
                "id" to s.newId(), "userId" to u.id, "name" to c.b("name"), "gender" to c.b("gender"), "positioning" to c.b("positioning"),
                "workLink" to c.b("workLink"), "auditStatus" to 0, "remark" to "", "mobile" to u.mobile, "auditTime" to "",
                "createTime" to now(), "qq" to c.b("qq")
            )
            s.messages.send(u.id, 7, 0, "Creator application", "We received your application and will review it soon.", "creator_apply", u.id.toString(), extra = """{"type":2}""")
            true
        }
        s.get("api/creator/revenueData", auth = true) { c ->
            val uid = creatorOnly(c.uid).id
            val today = parse(today(), false)
            val month = parse(today().substring(0, 8) + "01", false)
            mapOf(
                "todayRevenue" to money(revenue(uid, today, Long.MAX_VALUE)),
                "yesterdayRevenue" to money(revenue(uid, today - 86_400_000L, today - 1)),
                "monthRevenue" to money(revenue(uid, month, Long.MAX_VALUE)), "totalRevenue" to money(revenue(uid, 0, Long.MAX_VALUE))
            )
        }
        s.get("api/creator/flowList", auth = true) { c ->
            val uid = creatorOnly(c.uid).id
            val scope = parse(c.q("startTime"), false)..parse(c.q("endTime"), true)
            c.page(flows(uid).filter { (c.q("changeType").isEmpty() || it["changeType"] == c.q("changeType")) && it["at"] as Long in scope }.reversed()) { it - "at" - "seriesId" }
        }
        s.get("api/creator/getDataScopeList", auth = true) { c ->
            creatorOnly(c.uid)
            listOf("Today" to 0, "Last 7 days" to 6, "Last 30 days" to 29).map { (name, back) ->
                mapOf("name" to name, "startTime" to day(System.currentTimeMillis() - back * 86_400_000L), "endTime" to today())
            }
        }
        s.get("api/creator/statistics", auth = true) { c ->
            val uid = creatorOnly(c.uid).id
            val from = parse(c.q("startTime"), false)
            val to = parse(c.q("endTime"), true)
            val mine = s.catalogue.series.values.filter { it.creator == uid && (c.q("seriesId").isEmpty() || it.id.toString() == c.q("seriesId")) }
            val ids = mine.map { it.id }.toSet()
            val eps = mine.flatMap { it.episodes }.map { it.id }.toSet()
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            listOf(
                "Plays" to mine.sumOf { it.playCount }.toLong(),
                "Likes" to s.social.likes.entries.count { it.key.second in eps && it.value in from..to }.toLong(),
                "Comments" to s.social.comments.count { it.seriesId in ids && !it.deleted && fmt.parse(it.createTime).time in from..to }.toLong(),
                "Collects" to s.social.collects.entries.count { it.key.second in ids && it.value.time in from..to }.toLong(),
                "Gifts" to s.coins.rewards.filter { it.seriesId in ids && it.at in from..to }.sumOf { it.points },
                "Revenue" to flows(uid).filter { it["seriesId"] in ids && (it["at"] as Long) in from..to }.sumOf { it["changeAmount"] as Double }.toLong()
            ).map { (title, value) -> mapOf("title" to title, "value" to value) }
        }
        s.post("api/exception/add") { c ->
            reports += "exception" to c.b("log")
            s.log("exception report: ${c.b("log").lineSequence().firstOrNull().orEmpty()}")
            null
        }
        s.post("api/risk/event") { c ->
            reports += "risk" to c.b("eventCode")
            s.log("risk event ${c.b("eventCode")}")
            true
        }
        // The analytics SDK's receiver (203.0.113.10 in the app); its events are only counted.
        s.post("receiver/api/gp") { c -> reports += "analytics" to c.rawBody.size.toString(); true }
    }
}
