// Stand-in for the app's own server: likes and collects, play records and today's watch time,
// and comments (publish, reply, like, delete, pin, report). Other users' actions become messages.
package stubserver

class Comment(
    val id: Long, val userId: Long, val targetType: String, val targetId: String, val seriesId: Long,
    val parentId: Long, val replyTo: Comment?, val content: String,
) {
    val createTime = now()
    var deleted = false
    var pinnedTime = ""
    val likes = linkedSetOf<Long>()
}

class Collect(val time: Long, var seenEpisodes: Int)
class PlayRecord(val id: Long, var episodeId: String, var progress: Int, var finished: Int, var time: Long)

class Social(private val s: StubServer) {
    val likes = linkedMapOf<Pair<Long, String>, Long>()
    val collects = linkedMapOf<Pair<Long, Long>, Collect>()
    private val records = linkedMapOf<Pair<Long, Long>, PlayRecord>()
    /** (user, day) -> seconds watched that day */
    val watchSeconds = mutableMapOf<Pair<Long, String>, Int>()
    val comments = mutableListOf<Comment>()
    private val reports = mutableListOf<Map<String, Any>>()

    fun isLiked(uid: Long, episodeId: String) = likes.containsKey(uid to episodeId)
    fun likeCount(episodeId: String) = likes.keys.count { it.second == episodeId }
    fun isCollected(uid: Long, seriesId: Long) = collects.containsKey(uid to seriesId)
    fun collectCount(seriesId: Long) = collects.keys.count { it.second == seriesId }
    fun commentCount(episodeId: String) = comments.count { it.targetId == episodeId && !it.deleted }
    fun hasUpdate(uid: Long, se: Series) = collects[uid to se.id]?.let { it.seenEpisodes < se.episodes.size } ?: false
    fun playedSeries(uid: Long): Set<Long> = records.keys.filter { it.first == uid }.map { it.second }.toSet()
    fun lastEpisode(uid: Long, seriesId: Long): Episode? = records[uid to seriesId]?.let { s.catalogue.episode(it.episodeId) }

    /** Likes on the user's series' episodes and on the user's comments. */
    fun likesReceived(uid: Long): Int =
        likes.keys.count { s.catalogue.episode(it.second)?.let { e -> s.catalogue.series[e.seriesId]?.creator } == uid } +
            comments.filter { it.userId == uid && !it.deleted }.sumOf { it.likes.size }

    private fun comment(id: String): Comment = comments.firstOrNull { it.id.toString() == id && !it.deleted } ?: fail("The comment no longer exists", 404)

    /** CommentListBean, seen by [viewer]. */
    private fun commentMap(cm: Comment, viewer: Long?, withReplies: Boolean): Map<String, Any> {
        val u = s.accounts.users[cm.userId]
        val to = cm.replyTo?.let { s.accounts.users[it.userId] }
        val replies = comments.filter { it.parentId == cm.id && !it.deleted }
        val creator = s.catalogue.series[cm.seriesId]?.creator
        val m = mutableMapOf<String, Any>(
            "avatar" to (u?.let { s.accounts.avatar(it) } ?: ""), "commentId" to cm.id.toString(), "content" to cm.content,
            "createTime" to cm.createTime, "ipAddress" to "127.0.0.1", "isLike" to if (viewer != null && viewer in cm.likes) 1 else 0,
            "likeCount" to cm.likes.size, "nickname" to (u?.nickname ?: "Deleted user"), "parentId" to cm.parentId.toString(),
            "replyCount" to replies.size, "isCreatorReply" to if (replies.any { it.userId == creator }) 1 else 0,
            "level" to if (cm.parentId == 0L) 1 else 2, "replyToAvatar" to (to?.let { s.accounts.avatar(it) } ?: ""),
            "replyToNickname" to (to?.nickname ?: ""), "replyToUserId" to (to?.id?.toString() ?: ""), "status" to 0,
            "targetId" to cm.targetId, "targetType" to cm.targetType, "userAgent" to "android", "userId" to cm.userId.toString(),
            "isPinned" to if (cm.pinnedTime.isNotEmpty()) 1 else 0
        )
        if (withReplies) m["replies"] = replies.take(2).map { commentMap(it, viewer, false) }
        return m
    }

    /** SentCommentBean. */
    private fun sentMap(cm: Comment, viewer: Long): Map<String, Any> {
        val se = s.catalogue.series[cm.seriesId]
        val to = cm.replyTo?.let { s.accounts.users[it.userId] }
        val m = commentMap(cm, viewer, false).toMutableMap()
        m.remove("replies")
        m += mapOf(
            "replyCommentId" to (cm.replyTo?.id?.toString() ?: ""), "creatorUserId" to (se?.creator?.toString() ?: ""),
            "seriesId" to cm.seriesId.toString(), "seriesName" to (se?.title ?: ""), "deleteReason" to "",
            "isCreator" to if (se?.creator == cm.userId) 1 else 0, "replyToIsCreator" to if (to != null && to.id == se?.creator) 1 else 0,
            "deleteNotify" to 0, "deleteType" to 0, "pinnedTime" to cm.pinnedTime
        )
        if (se != null) m["seriesVo"] = s.catalogue.seriesMap(se, viewer)
        return m
    }

    private fun playRecordMap(uid: Long, r: PlayRecord, seriesId: Long): Map<String, Any> {
        val se = s.catalogue.series[seriesId]!!
        val e = s.catalogue.episode(r.episodeId)!!
        val watched = s.catalogue.episode(r.episodeId)!!.number
        return mapOf(
            "billingMode" to if (se.price > 0) 1 else 0, "className" to se.className, "collectNum" to collectCount(se.id),
            "coverUrl" to s.catalogue.cover(se), "description" to se.description, "lastEpisodeId" to e.id,
            "lastEpisodeNumber" to e.number, "lastEpisodeTitle" to e.title, "progress" to r.progress, "lastPlayTime" to time(r.time),
            "playCount" to se.playCount, "heatValue" to se.heatValue, "recordId" to r.id.toString(), "seriesId" to se.id.toString(),
            "status" to r.finished, "title" to se.title, "totalEpisodes" to se.episodes.size, "type" to se.type,
            "userId" to uid.toString(), "watchLastName" to e.title, "watchedEpisodes" to watched,
            "tags" to s.catalogue.seriesMap(se, uid)["tags"]!!, "selected" to false
        )
    }

    private fun interaction(uid: Long, like: Int, collect: Int, task: String?) = mapOf(
        "likeStatus" to like, "collectStatus" to collect,
        "taskReward" to mapOf("pointsNum" to (task?.let { s.coins.completeTask(uid, it) } ?: 0))
    )

    fun routes() {
        s.post("api/series/v2/episode/toggleLike/{}", auth = true) { c ->
            val e = s.catalogue.episode(c.v()) ?: fail("No such episode", 404)
            val key = c.uid to e.id
            val se = s.catalogue.series[e.seriesId]!!
            if (likes.remove(key) != null) interaction(c.uid, 0, if (isCollected(c.uid, se.id)) 1 else 0, null) else {
                likes[key] = System.currentTimeMillis()
                s.messages.send(se.creator, 3, c.uid, "New like", "liked ${se.title} ${e.title}", "episode", e.id, se.id)
                interaction(c.uid, 1, if (isCollected(c.uid, se.id)) 1 else 0, "like")
            }
        }
        s.post("api/series/v2/toggleCollect/{}", auth = true) { c ->
            val se = s.catalogue.seriesOf(c.v())
            val key = c.uid to se.id
            if (collects.remove(key) != null) interaction(c.uid, 0, 0, null) else {
                collects[key] = Collect(System.currentTimeMillis(), se.episodes.size)
                interaction(c.uid, 0, 1, "collect")
            }
        }
        s.get("api/series/isCollected/{}", auth = true) { c -> isCollected(c.uid, s.catalogue.seriesOf(c.v()).id) }
        s.post("api/series/collect/markUpdateRead/{}", auth = true) { c ->
            val se = s.catalogue.seriesOf(c.v())
            collects[c.uid to se.id]?.seenEpisodes = se.episodes.size; true
        }
        s.get("api/series/collect/list", auth = true) { c ->
            c.page(collects.entries.filter { it.key.first == c.uid }.sortedByDescending { it.value.time }
                .mapNotNull { s.catalogue.series[it.key.second] }.filter { c.q("type").isEmpty() || it.type == c.q("type") }
                .filter { c.q("serializationStatus").isEmpty() || it.status == c.q("serializationStatus") }) {
                s.catalogue.seriesMap(it, c.uid)
            }
        }
        s.get("api/series/like/list", auth = true) { c ->
            c.page(likes.entries.filter { it.key.first == c.uid }.sortedByDescending { it.value }
                .filter { c.q("type").isEmpty() || s.catalogue.episode(it.key.second)?.let { e -> s.catalogue.series[e.seriesId]?.type } == c.q("type") }) { (key, at) ->
                val e = s.catalogue.episode(key.second)!!
                val se = s.catalogue.series[e.seriesId]!!
                mapOf(
                    "likeId" to "${key.first}-${e.id}", "userId" to c.uid.toString(), "seriesId" to se.id.toString(), "episodeId" to e.id,
                    "creatorUserId" to se.creator.toString(), "title" to se.title, "coverUrl" to s.catalogue.cover(se), "type" to se.type,
                    "episodeTitle" to e.title, "episodeNumber" to e.number, "likeCount" to likeCount(e.id), "createTime" to time(at)
                )
            }
        }
        s.post("api/series/play/record", auth = true) { c ->
            val e = s.catalogue.episode(c.b("episodeId")) ?: fail("No such episode", 404)
            if (!s.catalogue.allowed(e, c.uid)) fail("Unlock this series to watch", 403)
            val r = records.remove(c.uid to e.seriesId) ?: PlayRecord(s.newId(), e.id, 0, 0, 0)
            r.episodeId = e.id; r.progress = c.b("progress").toIntOrNull() ?: 0
            r.finished = c.b("isFinished").toIntOrNull() ?: 0; r.time = System.currentTimeMillis()
            records[c.uid to e.seriesId] = r
            // The answer suggests what to watch next: series of the same type not yet played.
            val se = s.catalogue.series[e.seriesId]!!
            val played = playedSeries(c.uid)
            c.page(s.catalogue.query { k -> if (k == "type") se.type else "" }.filter { it.id !in played }) { s.catalogue.seriesMap(it, c.uid) }
        }
        s.get("api/series/play/records", auth = true) { c ->
            c.page(records.entries.filter { it.key.first == c.uid }.sortedByDescending { it.value.time }
                .filter { c.q("type").isEmpty() || s.catalogue.series[it.key.second]?.type == c.q("type") }) {
                playRecordMap(c.uid, it.value, it.key.second)
            }
        }
        s.post("api/series/play/record/batchDelete", auth = true) { c ->
            val ids = if (c.json.isJsonArray) c.json.asJsonArray.map { it.asString }.toSet() else emptySet()
            records.entries.removeIf { it.key.first == c.uid && (it.value.id.toString() in ids || it.key.second.toString() in ids) }; true
        }
        s.post("api/series/updateTodayWatchTime", auth = true) { c ->
            val seconds = listOf("todayWatchSeconds", "todayWatchTime", "stage").mapNotNull { c.b(it).toIntOrNull() }.maxOrNull() ?: 0
            val key = c.uid to today()
            // The app reports today's running total; it never goes down.
            watchSeconds[key] = maxOf(watchSeconds[key] ?: 0, seconds)
            s.coins.watchStages(c.uid); true
        }

        s.get("api/comment/list") { c ->
            val target = c.q("targetId").ifBlank { c.q("episodeId") }
            val sid = c.q("seriesId").toLongOrNull()
            var list = comments.filter { !it.deleted && it.parentId == 0L && (target.isEmpty() || it.targetId == target) && (sid == null || it.seriesId == sid) }
            c.q("isCreatorReply").toIntOrNull()?.let { want ->
                list = list.filter { cm -> val cr = s.catalogue.series[cm.seriesId]?.creator
                    comments.any { it.parentId == cm.id && !it.deleted && it.userId == cr } == (want == 1) }
            }
            list = if (c.q("orderByColumn") == "likeCount") list.sortedByDescending { it.likes.size } else list.sortedByDescending { it.id }
            if (c.q("isAsc") == "asc" || c.q("isAsc") == "true") list = list.reversed()
            c.page(list.sortedByDescending { it.pinnedTime }) { commentMap(it, c.userId, true) }
        }
        s.get("api/comment/replies/{}") { c ->
            c.page(comments.filter { it.parentId.toString() == c.v() && !it.deleted }) { commentMap(it, c.userId, false) }
        }
        s.get("api/comment/mine", auth = true) { c ->
            c.page(comments.filter { it.userId == c.uid && !it.deleted }.sortedByDescending { it.id }) { sentMap(it, c.uid) }
        }
        s.post("api/comment/publish", auth = true) { c ->
            val content = c.b("content").trim()
            if (content.isEmpty()) fail("Write something first")
            val e = s.catalogue.episode(c.b("targetId"))
            // A series-level comment names the series as its target.
            val se = e?.let { s.catalogue.series[it.seriesId] } ?: s.catalogue.seriesOf(c.b("seriesId").ifBlank { c.b("targetId") })
            val cm = Comment(s.newId(), c.uid, c.b("targetType").ifBlank { se.type }, e?.id ?: se.id.toString(), se.id, 0, null, content.take(500))
            comments += cm
            s.messages.send(se.creator, 2, c.uid, "New comment", cm.content, "comment", cm.id.toString(), se.id)
            commentMap(cm, c.uid, true)
        }
        s.post("api/comment/reply", auth = true) { c ->
            val content = c.b("content").trim()
            if (content.isEmpty()) fail("Write something first")
            val to = comment(c.b("replyCommentId"))
            val cm = Comment(s.newId(), c.uid, to.targetType, to.targetId, to.seriesId, if (to.parentId == 0L) to.id else to.parentId, to, content.take(500))
            comments += cm
            s.messages.send(to.userId, 2, c.uid, "New reply", cm.content, "comment", cm.id.toString(), to.seriesId)
            commentMap(cm, c.uid, false)
        }
        s.post("api/comment/like/{}", auth = true) { c ->
            val cm = comment(c.v())
            if (!cm.likes.remove(c.uid)) {
                cm.likes += c.uid
                s.messages.send(cm.userId, 3, c.uid, "New like", "liked your comment: ${cm.content}", "comment", cm.id.toString(), cm.seriesId)
                1
            } else 0
        }
        s.post("api/comment/delete/{}", auth = true) { c ->
            val cm = comment(c.v())
            if (cm.userId != c.uid && s.catalogue.series[cm.seriesId]?.creator != c.uid) fail("You can only delete your own comments", 403)
            cm.deleted = true
            comments.filter { it.parentId == cm.id }.forEach { it.deleted = true }; true
        }
        s.post("api/comment/pin/{}", auth = true) { c -> pin(c, true) }
        s.post("api/comment/unpin/{}", auth = true) { c -> pin(c, false) }
        s.get("api/comment/report/options") { s.seed.getAsJsonArray("reportOptions") }
        s.post("api/comment/report/comment", auth = true) { c ->
            val cm = comment(c.b("commentId"))
            if (reports.any { it["commentId"] == cm.id && it["userId"] == c.uid }) fail("You have already reported this comment")
            reports += mapOf("commentId" to cm.id, "userId" to c.uid, "reportType" to c.b("reportType"),
                "specificReason" to c.b("specificReason"), "content" to c.b("reportContent"), "time" to now())
            s.log("comment ${cm.id} reported by ${c.uid}"); true
        }
    }

    private fun pin(c: Call, on: Boolean): Any {
        val cm = comment(c.v())
        val se = s.catalogue.series[cm.seriesId]
        if (se?.creator != c.uid) fail("Only the series' creator can pin comments", 403)
        if (cm.parentId != 0L) fail("Only top-level comments can be pinned")
        if (on) comments.filter { it.targetId == cm.targetId }.forEach { it.pinnedTime = "" }
        cm.pinnedTime = if (on) now() else ""
        return true
    }
}
