// Stand-in for the app's own server: the catalogue (series of both types with episodes, sources
// and tags, columns, banners, home icons, splash images, rankings, week dates, filter index, popups,
// more-services, locales, language options, config keys, latest version), search and play auth.
// Seeded from stubs/server/catalogue.json; every URL is built from the server's own base URL.
package stubserver

import com.google.gson.JsonObject
import java.util.Calendar
import java.util.Locale

class Episode(val id: String, val seriesId: Long, val number: Int, val title: String, val seconds: Int) {
    var playCount = 0
}

class Series(o: JsonObject, val classes: Map<String, String>) {
    val id = o.l("seriesId")
    val title = o.s("title")
    val type = o.s("type")
    val creator = o.l("creator")
    val classId = o.s("classId")
    val tags: List<String> = o.getAsJsonArray("tags")?.map { it.asString }.orEmpty()
    val description = o.s("description")
    val freeEpisodes = o.i("freeEpisodes")
    val price = o.i("price")
    val status = o.s("status")
    var playCount = o.i("playCount")
    val heatValue = o.d("heatValue")
    val isUnique = o.i("isUnique")
    val isRecommend = o.i("isRecommend")
    /** Updated this many days ago; it drives the week dates and "new" ordering. */
    val updatedMillis = System.currentTimeMillis() - o.i("updated") * 86_400_000L
    var searchCount = 0
    val episodes: List<Episode> = (1..o.i("episodes")).map { n ->
        Episode("${id}${"%03d".format(n)}", id, n, "Episode $n", o.i("episodeSeconds"))
    }
    val className get() = classes[classId].orEmpty()
}

class Catalogue(private val s: StubServer) {
    private val seed = s.seed
    private val classes = seed.objects("classes").associate { it.s("classId") to it.s("className") }
    private val tags = seed.objects("tags").associateBy { it.s("tagId") }
    val series: Map<Long, Series> = seed.objects("series").map { Series(it, classes) }.associateBy { it.id }
    private val episodes = series.values.flatMap { it.episodes }.associateBy { it.id }
    private val qualities = seed.getAsJsonArray("qualities").map { it.asString }
    val bannerClicks = mutableMapOf<String, Int>()
    private val popupShows = mutableMapOf<Long, Int>()
    val popupClicks = mutableMapOf<Long, Int>()

    fun episode(id: String): Episode? = episodes[id]
    fun seriesOf(id: String): Series = series[id.trim().toLongOrNull() ?: 0] ?: fail("No such series", 404)
    fun config(key: String): String = seed.getAsJsonObject("config").s(key)
    fun cover(se: Series) = "${s.url}/img/cover-${se.id}.png"
    private fun img(name: String) = "${s.url}/img/$name.png"

    /** Whether [viewer] may play [e]: free episodes, free series, bought series and the creator's own. */
    fun allowed(e: Episode, viewer: Long?): Boolean {
        val se = series[e.seriesId]!!
        return se.price == 0 || e.number <= se.freeEpisodes || viewer == se.creator ||
            (viewer != null && s.coins.purchased(viewer, se.id))
    }

    private fun tagList(se: Series) = se.tags.mapNotNull { tags[it] }.map { mapOf("name" to it.s("name"), "tagId" to it.s("tagId"), "type" to it.s("type")) }
    private fun mmss(sec: Int) = "%02d:%02d".format(sec / 60, sec % 60)

    /** One series as SeriesListBean and SeriesVo read it (the union of both), seen by [viewer]. */
    fun seriesMap(se: Series, viewer: Long?): Map<String, Any> {
        val creator = s.accounts.users[se.creator]
        val following = viewer != null && s.accounts.follows[viewer]?.containsKey(se.creator) == true
        return mapOf(
            "coverUrl" to cover(se), "coverId" to "cover-${se.id}", "description" to se.description, "language" to "en",
            "seriesId" to se.id.toString(), "title" to se.title, "price" to se.price.toString(),
            "collectNum" to s.social.collectCount(se.id), "playCount" to se.playCount, "episodeCount" to se.episodes.size,
            "billingMode" to if (se.price > 0) 1 else 0, "isUnique" to se.isUnique, "isRecommend" to se.isRecommend,
            "isCollect" to (viewer != null && s.social.isCollected(viewer, se.id)),
            "isSeriesPurchased" to (viewer != null && s.coins.purchased(viewer, se.id)),
            "type" to se.type, "serializationStatus" to se.status,
            "stateText" to if (se.status == "completed") "Completed, ${se.episodes.size} episodes" else "Updated to episode ${se.episodes.size}",
            "tags" to tagList(se), "classId" to se.classId, "className" to se.className, "status" to 1,
            "userId" to se.creator.toString(), "isFollow" to if (following) 1 else 0,
            "seriesUpdateTime" to time(se.updatedMillis), "hasUpdate" to (viewer != null && s.social.hasUpdate(viewer, se)),
            "searchCount" to se.searchCount, "rewardPoints" to s.coins.rewardPoints(se.id), "heatValue" to se.heatValue
        ) + (creator?.let { mapOf("createUserInfo" to s.accounts.info(it, viewer)) } ?: emptyMap())
    }

    /** One episode as SeriesEpisodeList reads it; a locked episode carries no playable source. */
    fun episodeMap(e: Episode, viewer: Long?): Map<String, Any> {
        val se = series[e.seriesId]!!
        val open = allowed(e, viewer)
        val sources = if (!open) emptyList() else qualities.mapIndexed { i, q ->
            mapOf(
                "episodeId" to e.id, "format" to "mp4", "language" to "en", "quality" to q, "size" to (e.seconds * 40_000L * (i + 1)),
                "sourceId" to "${e.id}-$q", "duration" to mmss(e.seconds), "encryptMode" to "none", "url" to "${s.url}/media/${e.id}/$q.mp4?duration=${e.seconds * 1000}"
            )
        }
        val playUrl = if (open) "${s.url}/media/${e.id}/${qualities.first()}.mp4?duration=${e.seconds * 1000}" else ""
        val m = mutableMapOf(
            "episodeId" to e.id, "seriesId" to se.id.toString(), "language" to "en", "title" to e.title,
            "releaseDate" to day(se.updatedMillis - (se.episodes.size - e.number) * 86_400_000L),
            "description" to "${se.title}, episode ${e.number}", "originalFileUrl" to playUrl, "originalFilePlayUrl" to playUrl,
            "videoId" to "v${e.id}", "episodeNumber" to e.number, "commentCount" to s.social.commentCount(e.id),
            "likeCount" to s.social.likeCount(e.id), "playCount" to e.playCount,
            "isLike" to if (viewer != null && s.social.isLiked(viewer, e.id)) 1 else 0,
            "isAllowPlay" to open, "duration" to mmss(e.seconds), "episodeSources" to sources
        )
        if (open) m["stsTokenVo"] = mapOf(
            "accessKeyId" to "local", "accessKeySecret" to "local", "expiration" to time(System.currentTimeMillis() + 3_600_000),
            "region" to "local", "securityToken" to playToken(e, viewer), "vid" to "v${e.id}"
        )
        m["seriesVo"] = seriesMap(se, viewer)
        return m
    }

    /**
     * A play auth as the video engine reads it: Base64 of JSON naming the video and, per quality,
     * the URL that the engine fetches (PlayInfoList), with the opaque AuthInfo.
     */
    private fun playToken(e: Episode, viewer: Long?): String {
        val infos = qualities.map { q -> mapOf("Definition" to q, "PlayURL" to "${s.url}/media/${e.id}/$q.mp4?duration=${e.seconds * 1000}") }
        val json = com.google.gson.Gson().toJson(mapOf("VideoId" to "v${e.id}", "AuthInfo" to "pa-${e.id}-${viewer ?: 0}-${System.currentTimeMillis() / 1000}", "PlayInfoList" to infos))
        return java.util.Base64.getEncoder().encodeToString(json.toByteArray())
    }

    /** Series filtered and ordered by the query keys the app sends ([q] reads one key). */
    fun query(q: (String) -> String): List<Series> {
        var list = series.values.toList()
        q("type").takeIf { it == "manju" || it == "broadcast_drama" }?.let { t -> list = list.filter { it.type == t } }
        q("userId").toLongOrNull()?.let { u -> list = list.filter { it.creator == u } }
        q("albumId").takeIf { it.isNotBlank() }?.let { a ->
            val ids = seed.objects("albums").firstOrNull { it.s("albumId") == a }?.getAsJsonArray("seriesIds")?.map { it.asLong }.orEmpty()
            list = list.filter { it.id in ids }
        }
        q("classId").takeIf { it.isNotBlank() }?.let { v -> list = list.filter { it.classId in v.split(',') } }
        q("tagId").takeIf { it.isNotBlank() }?.let { v -> list = list.filter { se -> se.tags.any { it in v.split(',') } } }
        q("serializationStatus").takeIf { it.isNotBlank() }?.let { v -> list = list.filter { it.status == v } }
        q("billingMode").toIntOrNull()?.let { b -> list = list.filter { (it.price > 0) == (b == 1) } }
        (q("date").ifBlank { q("queryDate") }.ifBlank { q("updateDate") }).takeIf { it.isNotBlank() }
            ?.let { d -> list = list.filter { day(it.updatedMillis) == d } }
        q("keyword").trim().takeIf { it.isNotEmpty() }?.let { k ->
            list = list.filter { se -> se.title.contains(k, true) || se.description.contains(k, true) || se.className.contains(k, true) ||
                se.tags.any { tags[it]?.s("name")?.contains(k, true) == true } }
        }
        return when (q("sortMode").ifBlank { q("orderByColumn") }) {
            "new", "createTime", "seriesUpdateTime" -> list.sortedByDescending { it.updatedMillis }
            "collect" -> list.sortedByDescending { s.social.collectCount(it.id) }
            "play", "playCount" -> list.sortedByDescending { it.playCount }
            "recommend" -> list.sortedWith(compareByDescending<Series> { it.isRecommend }.thenByDescending { it.heatValue })
            else -> list.sortedByDescending { it.heatValue }
        }
    }

    private fun sorted(type: String, sort: String) = query { k -> when (k) { "type" -> type; "sortMode" -> sort; else -> "" } }

    private fun listPath(type: String, sort: String) = "api/series/series/list?type=$type&sortMode=$sort"

    private fun rankings() = seed.objects("rankings")

    private fun column(o: JsonObject, viewer: Long?): Map<String, Any> {
        val type = o.s("type")
        val sorted = sorted(type, o.s("sort"))
        val isRank = o.s("layout") == "rankings"
        return mapOf(
            "columnId" to o.s("columnId"), "columnName" to o.s("columnName"), "createTime" to now(),
            "itemCount" to o.i("itemCount"), "language" to "en", "layout" to o.s("layout"), "orderNum" to seed.objects("columns").indexOf(o),
            "isPaging" to o.i("isPaging"), "parameter" to "sortMode=${o.s("sort")}",
            "seriesVos" to if (isRank) emptyList() else sorted.take(o.i("itemCount")).map { seriesMap(it, viewer) },
            "rankings" to if (!isRank) emptyList() else rankings().mapIndexed { i, r ->
                mapOf(
                    "rankKey" to r.s("rankKey"), "title" to r.s("name"), "moreUrl" to listPath(type, r.s("sort")),
                    "series" to sorted(type, r.s("sort")).take(o.i("itemCount")).map { seriesMap(it, viewer) }, "selected" to (i == 0)
                )
            },
            "type" to type, "iconUrl" to img("column-${o.s("columnId")}"), "url" to listPath(type, o.s("sort"))
        )
    }

    fun routes() {
        s.get("api/series/series/detail") { c ->
            val se = seriesOf(c.q("seriesId"))
            mapOf(
                "seriesVo" to seriesMap(se, c.userId),
                "creatorUserProfileVo" to s.accounts.info(s.accounts.user(se.creator), c.userId),
                "episodes" to se.episodes.map { episodeMap(it, c.userId) }
            )
        }
        s.get("api/series/series/list") { c -> c.page(query(c::q)) { seriesMap(it, c.userId) } }
        s.get("api/series/series/hotList") { c -> c.page(query(c::q).sortedByDescending { it.heatValue }) { seriesMap(it, c.userId) } }
        s.get("api/series/series/guessYou") { c ->
            val seen = c.userId?.let { s.social.playedSeries(it) }.orEmpty()
            c.page(query(c::q).filter { it.id.toString() != c.q("seriesId") }.sortedBy { it.id in seen }) { seriesMap(it, c.userId) }
        }
        s.get("api/series/search") { c ->
            val found = query(c::q)
            found.forEach { it.searchCount++ }
            c.page(found) { seriesMap(it, c.userId) }
        }
        s.get("api/series/recommend/list") { c ->
            // The feed: for each series, the viewer's next episode (or the first), best first.
            val ordered = query(c::q).sortedWith(compareByDescending<Series> { it.isRecommend }.thenByDescending { it.heatValue })
            ordered.drop((c.pageNum - 1) * c.pageSize).take(c.pageSize).map { se ->
                val last = c.userId?.let { s.social.lastEpisode(it, se.id) }
                episodeMap(last ?: se.episodes.first(), c.userId)
            }
        }
        s.get("api/series/v2/getIndex") { seed.getAsJsonArray("filterIndex").map { it.asJsonObject.deepCopy().apply {
            getAsJsonArray("options").forEach { o -> o.asJsonObject.addProperty("selected", false) } } } }
        s.get("api/series/getSeriesRankin") { c ->
            val type = c.q("type").takeIf { it == "manju" || it == "broadcast_drama" }.orEmpty()
            rankings().map { mapOf("rankKey" to it.s("rankKey"), "name" to it.s("name"), "url" to listPath(type, it.s("sort")), "selected" to false) }
        }
        s.get("api/series/column/list") { c ->
            seed.objects("columns").filter { it.s("type") == c.q("type") || c.q("type").isEmpty() }.map { column(it, c.userId) }
        }
        s.get("api/common/banner/list") { c ->
            seed.objects("banners").filter { c.q("dataType").isEmpty() || it.s("dataType") == c.q("dataType") }.mapIndexed { i, b ->
                mapOf(
                    "dataType" to b.s("dataType"), "endTime" to time(System.currentTimeMillis() + 30 * 86_400_000L), "id" to b.s("id"),
                    "imageId" to "banner-${b.s("id")}", "albumId" to "", "imageUrl" to img("banner-${b.s("id")}"), "language" to "en",
                    "seriesId" to b.s("seriesId"), "sortOrder" to i, "startTime" to time(System.currentTimeMillis() - 86_400_000L),
                    "status" to 1, "title" to b.s("title"), "type" to b.i("type")
                )
            }
        }
        s.post("api/common/banner/click/{}") { c -> bannerClicks.merge(c.v(), 1, Int::plus) }
        s.get("api/home/icons") { c ->
            seed.objects("homeIcons").filter { c.q("type").isEmpty() || it.s("type") == c.q("type") }.map { o ->
                mapOf(
                    "id" to o.s("id"), "name" to o.s("name"), "iconUrl" to img("icon-${o.s("id")}"), "targetType" to o.s("targetType"),
                    "params" to s.gson.fromJson(s.expand(o.getAsJsonObject("params").toString()), JsonObject::class.java),
                    "loginRequired" to (o.get("loginRequired")?.asBoolean ?: false), "targetUrl" to s.expand(o.s("targetUrl"))
                )
            }
        }
        s.get("api/start/list") {
            seed.objects("splash").map { o ->
                val se = seriesOf(o.s("seriesId"))
                mapOf(
                    "createTime" to now(), "id" to o.s("id"), "imgId" to "splash-${o.s("id")}", "imgUrl" to img("splash-${o.s("id")}"),
                    "isShow" to 1, "seriesId" to se.id.toString(), "seriesTitle" to se.title, "title" to o.s("title"), "viewCount" to 0
                )
            }
        }
        s.get("api/common/dateList") {
            (6 downTo 0).map { back ->
                val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -back) }
                mapOf(
                    "date" to "%02d-%02d".format(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)),
                    "week" to if (back == 0) "today" else cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH)!!,
                    "paramDate" to day(cal.timeInMillis)
                )
            }
        }
        s.get("api/popup/list") {
            seed.objects("popups").map { o ->
                mapOf(
                    "popupId" to o.l("popupId"), "name" to o.s("name"), "title" to o.s("title"), "content" to o.s("content"),
                    "imageUrl" to img("popup-${o.l("popupId")}"), "linkUrl" to "", "linkTarget" to o.s("linkTarget"),
                    "showFrequency" to o.i("showFrequency"), "startTime" to time(System.currentTimeMillis() - 86_400_000L),
                    "endTime" to time(System.currentTimeMillis() + 30 * 86_400_000L), "sortOrder" to 0, "status" to 1,
                    "showCount" to (popupShows[o.l("popupId")] ?: 0), "clickCount" to (popupClicks[o.l("popupId")] ?: 0),
                    "popupType" to o.i("popupType"), "language" to "en", "imageId" to o.l("popupId"), "targetId" to o.l("targetId")
                )
            }
        }
        s.post("api/popup/recordShow/{}") { c -> popupShows.merge(c.v().toLong(), 1, Int::plus) }
        s.post("api/popup/recordClick/{}") { c -> popupClicks.merge(c.v().toLong(), 1, Int::plus) }
        s.get("api/more-service/active") {
            seed.objects("moreServices").mapIndexed { i, o ->
                mapOf(
                    "id" to o.s("id"), "name" to o.s("name"), "iconUrl" to img("service-${o.s("id")}"), "targetType" to o.s("targetType"),
                    "targetUrl" to "", "sortOrder" to i, "status" to 1, "loginRequired" to false,
                    // The services that have a page here open it in the app's web page screen.
                    "linkUrl" to if (o.s("targetType") == "customer_service") "${s.url}/page/customer_service" else ""
                )
            }
        }
        s.get("api/common/locale/list") { seed.getAsJsonArray("locales") }
        s.get("api/common/locale/languageList") { seed.getAsJsonArray("languageOptions") }
        s.get("api/common/locale/detectLanguage") { c ->
            val lang = c.ex.requestHeaders.getFirst("Accept-Language").orEmpty().take(2).lowercase()
            val known = seed.objects("languageOptions").map { it.s("value") }
            mapOf("language" to if (lang in known) lang else "en", "ip" to c.ex.remoteAddress.address.hostAddress)
        }
        s.get("api/common/queryConfig") { c ->
            val v = seed.getAsJsonObject("config").get(c.q("configKey")) ?: fail("No such setting: ${c.q("configKey")}", 404)
            s.expand(v.asString)
        }
        s.get("api/common/app/latestVersion") { c ->
            val v = seed.getAsJsonObject("latestVersion")
            mapOf(
                "createTime" to v.s("createTime"), "downloadUrl" to "${s.url}/apk/tianju-${v.s("versionName")}.apk", "isForceUpdate" to v.i("isForceUpdate"),
                "platform" to c.q("platform").ifBlank { "android" }, "releaseNotes" to v.s("releaseNotes"),
                "versionId" to v.s("versionId"), "versionName" to v.s("versionName"), "versionNum" to v.i("versionNum")
            )
        }
        s.get("api/series/playAuth/{}") { c ->
            val e = episode(c.v().removePrefix("v")) ?: fail("No such video", 404)
            if (!allowed(e, c.userId)) fail(if (c.userId == null) "Please log in" else "Unlock this series to watch", if (c.userId == null) 401 else 403)
            e.playCount++
            series[e.seriesId]!!.playCount++
            mapOf("playAuth" to playToken(e, c.userId), "videoMeta" to mapOf("videoId" to "v${e.id}"))
        }
    }
}
