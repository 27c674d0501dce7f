// Stand-in for the app's own server: messages (system notices, and the comments, likes, follows,
// gifts and feedback replies that other users' actions produce) and feedback threads with replies.
package stubserver

class Message(
    val id: Long, val toUser: Long, val type: Int, val fromUser: Long, val title: String, val content: String,
    val targetType: String, val targetId: String, val seriesId: Long, val extra: String,
) {
    val createTime = now()
    var read = false
}

class FeedbackReply(val id: Long, val userId: Long, val content: String, val attach: String) {
    val createTime = now()
    var read = false
}

/** Statuses as the app reads them: 1 processing, 2 replied (its "Replied" tab); its "Closed" tab asks for 3, which nothing here sets. */
class Feedback(val id: Long, val userId: Long, val category: String, val content: String, val attach: String) {
    val createTime = now()
    var status = 1
    val replies = mutableListOf<FeedbackReply>()
}

class Messages(private val s: StubServer) {
    private val messages = mutableListOf<Message>()
    private val feedback = linkedMapOf<Long, Feedback>()
    private val types = s.seed.objects("messageTypes")

    /** Sends a message to [to] about [from]'s action; nobody gets messages about their own actions. */
    fun send(to: Long, type: Int, from: Long, title: String, content: String, targetType: String, targetId: String, seriesId: Long = 0, extra: String? = null) {
        if (to == from || !s.accounts.users.containsKey(to)) return
        val json = extra ?: s.gson.toJson(mapOf("type" to type, "seriesId" to if (seriesId == 0L) "" else seriesId.toString(), "targetId" to targetId))
        messages += Message(s.newId(), to, type, from, title, content, targetType, targetId, seriesId, json)
    }

    /** A new account gets the catalogue's system notices. */
    fun welcome(u: User) {
        s.seed.objects("notices").forEach { send(u.id, 1, 0, it.s("title"), it.s("content"), "notice", "") }
    }

    fun noticePage(id: Long?): Pair<String, String> {
        if (id == null) return "Notices" to s.seed.objects("notices").joinToString("") { "<h2>${it.s("title")}</h2>${it.s("content")}" }
        val m = messages.firstOrNull { it.id == id && it.type == 1 } ?: fail("No such notice", 404)
        return m.title to m.content
    }

    private fun messageMap(m: Message, viewer: Long): Map<String, Any> {
        val from = s.accounts.users[m.fromUser]
        val map = mutableMapOf<String, Any>(
            "messageId" to m.id.toString(), "messageType" to m.type, "userId" to m.toUser.toString(), "title" to m.title,
            "content" to m.content, "createTime" to m.createTime, "isRead" to if (m.read) 1 else 0, "readStatus" to if (m.read) 1 else 0,
            "fromUserId" to m.fromUser.toString(), "fromNickname" to (from?.nickname ?: "Tianju"),
            "fromAvatar" to (from?.let { s.accounts.avatar(it) } ?: "${s.url}/img/system.png"),
            "targetType" to m.targetType, "targetId" to m.targetId, "targetExtra" to m.extra,
            "linkUrl" to if (m.type == 1) "${s.url}/page/notice/${m.id}" else ""
        )
        if (m.targetType == "comment") map["commentId"] = m.targetId
        s.catalogue.series[m.seriesId]?.let { map["seriesVo"] = s.catalogue.seriesMap(it, viewer) }
        return map
    }

    private fun feedbackMap(f: Feedback): Map<String, Any> {
        val u = s.accounts.users[f.userId]
        val type = s.seed.objects("feedbackTypes").firstOrNull { it.s("dictValue") == f.category }
        return mapOf(
            "feedbackId" to f.id.toString(), "userId" to f.userId, "mobile" to (u?.mobile ?: ""), "category" to f.category,
            "categoryName" to (type?.s("dictLabel") ?: ""), "content" to f.content, "attach" to f.attach, "attachUrl" to urls(f.attach),
            "status" to f.status, "replyCount" to f.replies.size, "unreadCount" to f.replies.count { it.userId == 0L && !it.read },
            "createTime" to f.createTime, "remark" to "", "extData" to ""
        )
    }

    private fun urls(attach: String) = attach.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { s.fileUrl(it) }

    private fun replyMap(f: Feedback, r: FeedbackReply) = mapOf(
        "replyId" to r.id, "feedbackId" to f.id, "content" to r.content, "userId" to r.userId, "isRead" to if (r.read) 1 else 0,
        "createTime" to r.createTime, "attachUrl" to urls(r.attach)
    )

    /** Test-only: a support agent answers a feedback thread. */
    fun staffReply(feedbackId: Long, content: String) {
        val f = feedback[feedbackId] ?: error("No feedback $feedbackId")
        f.replies += FeedbackReply(s.newId(), 0, content, "")
        f.status = 2
        send(f.userId, 6, 0, "Feedback reply", content, "feedback", f.id.toString(), extra = s.gson.toJson(mapOf("feedbackId" to f.id.toString())))
    }

    fun routes() {
        s.get("api/message/getTypeUnreadCount", auth = true) { c ->
            types.map { t ->
                val mine = messages.filter { it.toUser == c.uid && it.type == t.i("messageType") }
                val last = mine.lastOrNull()
                val m = mutableMapOf<String, Any>(
                    "messageType" to t.i("messageType"), "title" to t.s("title"), "iconUrl" to "${s.url}/img/message-${t.i("messageType")}.png",
                    "unReadCount" to mine.count { !it.read }, "lastUserMessageTitle" to (last?.content?.replace(Regex("<[^>]*>"), "") ?: ""),
                    "lastUserMessageTime" to (last?.createTime ?: ""), "orderNum" to t.i("orderNum")
                )
                if (t.i("messageType") == 6 && last != null) m["targetExtra"] = last.extra
                m
            }
        }
        s.get("api/message/my/list", auth = true) { c ->
            val type = c.q("messageType").toIntOrNull()
            c.page(messages.filter { it.toUser == c.uid && (type == null || it.type == type) }.reversed()) { messageMap(it, c.uid) }
        }
        s.post("api/message/markMessageTypeRead", auth = true) { c ->
            val type = c.b("messageType").toIntOrNull()
            messages.filter { it.toUser == c.uid && it.type == type }.forEach { it.read = true }; true
        }
        s.post("api/message/markAllRead", auth = true) { c -> messages.filter { it.toUser == c.uid }.forEach { it.read = true }; true }
        s.post("api/message/markRead/{}", auth = true) { c ->
            (messages.firstOrNull { it.toUser == c.uid && it.id.toString() == c.v() } ?: fail("No such message", 404)).read = true; true
        }

        s.get("api/feedback/type/list") {
            s.seed.objects("feedbackTypes").map { mapOf("dictLabel" to it.s("dictLabel"), "dictValue" to it.s("dictValue"), "selected" to false) }
        }
        s.post("api/feedback/submit", auth = true) { c ->
            if (c.b("content").isBlank()) fail("Describe the problem first")
            if (s.seed.objects("feedbackTypes").none { it.s("dictValue") == c.b("category") }) fail("Choose a feedback type")
            val f = Feedback(s.newId(), c.uid, c.b("category"), c.b("content").trim(), c.b("attach"))
            feedback[f.id] = f
            s.log("feedback ${f.id} from user ${c.uid}: ${f.content}")
            f.id.toString()
        }
        s.get("api/feedback/my/list", auth = true) { c ->
            val status = c.q("status").toIntOrNull()
            c.page(feedback.values.filter { it.userId == c.uid && (status == null || it.status == status) }.reversed()) { feedbackMap(it) }
        }
        s.get("api/feedback/detail/{}", auth = true) { c ->
            val f = feedback[c.v().toLongOrNull()]?.takeIf { it.userId == c.uid } ?: fail("No such feedback", 404)
            val map = mapOf("feedback" to feedbackMap(f), "replies" to f.replies.map { replyMap(f, it) })
            f.replies.forEach { it.read = true }
            map
        }
        s.post("api/feedback/reply", auth = true) { c ->
            val f = feedback[c.bLong("feedbackId")]?.takeIf { it.userId == c.uid } ?: fail("No such feedback", 404)
            if (c.b("content").isBlank()) fail("Write something first")
            if (c.b("attach").split(',').count { it.isNotBlank() } > 3) fail("Attach at most 3 pictures")
            f.replies += FeedbackReply(s.newId(), c.uid, c.b("content").trim(), c.b("attach"))
            f.status = 1; true
        }
    }
}
