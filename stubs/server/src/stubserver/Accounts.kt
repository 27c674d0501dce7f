// Stand-in for the app's own server: accounts (register, password, e-mail code, SMS code and
// Google sign-in, logout, delete), profiles and follows. E-mail and SMS codes are made per request
// and written to stdout, the stand-in's delivery.
package stubserver

import java.util.UUID
import kotlin.random.Random

class User(
    val id: Long,
    var username: String,
    var email: String = "",
    var mobile: String = "",
    var password: String = "",
    var nickname: String = "",
) {
    var avatar = ""
    var signature = ""
    var gender = 0
    var birthday = ""
    var language = "en"
    var countryCode = ""
    var inviteCode = "IV$id"
    var coins = 0L
    var points = 0L
    var isCreator = 0
    var lastLoginTime = now()
    var createTime = now()
}

class Accounts(private val s: StubServer) {
    val users = linkedMapOf<Long, User>()
    private val tokens = mutableMapOf<String, Long>()
    /** The last code sent to each e-mail address or phone number. */
    val codes = mutableMapOf<String, String>()
    /** Users who passed a code check, with the time; they may then set a new password. */
    private val verified = mutableMapOf<Long, Long>()
    /** follower -> (followee -> time followed) */
    val follows = mutableMapOf<Long, LinkedHashMap<Long, Long>>()

    fun seedUsers() {
        for (o in s.seed.objects("users")) {
            val u = User(o.l("userId"), o.s("username"), o.s("email"), "", o.s("password"), o.s("nickname"))
            u.signature = o.s("signature")
            u.isCreator = o.i("isCreator")
            users[u.id] = u
        }
    }

    fun userForToken(token: String): Long? = tokens[token]?.takeIf { users.containsKey(it) }
    fun user(id: Long): User = users[id] ?: fail("No such user", 404)
    fun avatar(u: User): String = u.avatar.ifBlank { "${s.url}/img/avatar-${u.id}.png" }

    private fun sendCode(address: String, via: String): Any {
        if (address.isBlank()) fail("Enter your ${if (via == "e-mail") "e-mail address" else "phone number"}")
        val code = (100000 + Random.nextInt(900000)).toString()
        codes[address.lowercase()] = code
        s.log("$via code for $address: $code")
        return true
    }

    /** [consume] false: a verify step; the app sends the same code again with the change it makes. */
    private fun checkCode(address: String, code: String, consume: Boolean = true) {
        if (code.isBlank() || codes[address.lowercase()] != code) fail("The verification code is wrong or has expired")
        if (consume) codes.remove(address.lowercase())
    }

    private fun byEmail(email: String) = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) && email.isNotBlank() }
    private fun byMobile(mobile: String) = users.values.firstOrNull { it.mobile == mobile && mobile.isNotBlank() }

    private fun create(username: String, email: String = "", mobile: String = "", password: String = "", language: String): User {
        val id = s.newId()
        val u = User(id, username, email, mobile, password, username.substringBefore('@').take(16).ifBlank { "User$id" })
        u.language = language
        users[id] = u
        s.messages.welcome(u)
        s.log("new account ${u.id} ($username)")
        return u
    }

    private fun login(u: User): Map<String, Any> {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        u.lastLoginTime = now()
        return mapOf(
            "token" to token, "userId" to u.id.toString(), "username" to u.username, "inviteCode" to u.inviteCode,
            "language" to u.language, "mobile" to u.mobile, "isBlankPassword" to if (u.password.isEmpty()) 1 else 0,
            "nickname" to u.nickname
        )
    }

    private fun checkPassword(p: String) {
        if (p.length < 6) fail("The password needs at least 6 characters")
    }

    private fun requireVerified(uid: Long) {
        val at = verified[uid]
        if (users[uid]!!.password.isNotEmpty() && (at == null || System.currentTimeMillis() - at > 10 * 60_000)) {
            fail("Please verify your code first")
        }
    }

    /** UserInfoBean, as seen by [viewer]. */
    fun info(u: User, viewer: Long?): Map<String, Any> {
        val self = viewer == u.id
        val series = s.catalogue.series.values.filter { it.creator == u.id }
        return mapOf(
            "avatar" to avatar(u), "birthday" to u.birthday, "countryCode" to u.countryCode, "email" to if (self) u.email else "",
            "gender" to u.gender, "genderDesc" to genderDesc(u.gender), "inviteCode" to u.inviteCode, "language" to u.language,
            "lastLoginIp" to "127.0.0.1", "lastLoginTime" to u.lastLoginTime, "mobile" to if (self) u.mobile else "", "nickname" to u.nickname,
            "status" to 0, "statusDesc" to "normal",
            "followCount" to (follows[u.id]?.size ?: 0), "fansCount" to fans(u.id).size,
            "likeCount" to s.social.likesReceived(u.id), "playNumCount" to series.sumOf { it.playCount },
            "commentNumCount" to s.social.comments.count { it.userId == u.id && !it.deleted },
            "workNum" to series.size, "pointsBalance" to u.points.toString(), "coinsBalance" to u.coins.toString(),
            "commissionBalance" to s.creator.balance(u.id).toString(), "commissionCount" to s.creator.flows(u.id).size.toString(),
            "userId" to u.id.toString(), "username" to u.username, "signature" to u.signature,
            "isFollow" to if (viewer != null && follows[viewer]?.containsKey(u.id) == true) 1 else 0, "isCreator" to u.isCreator
        )
    }

    /** FollowerUserBean, as seen by [viewer]. */
    fun follower(u: User, viewer: Long?): Map<String, Any> = mapOf(
        "userId" to u.id, "username" to u.username, "nickname" to u.nickname, "avatar" to avatar(u), "gender" to u.gender,
        "genderDesc" to genderDesc(u.gender), "email" to if (viewer == u.id) u.email else "",
        "mobile" to if (viewer == u.id) u.mobile else "", "countryCode" to u.countryCode,
        "language" to u.language, "inviteCode" to u.inviteCode, "status" to 0, "statusDesc" to "normal",
        "birthday" to u.birthday, "lastLoginTime" to u.lastLoginTime, "lastLoginIp" to "127.0.0.1",
        "followCount" to (follows[u.id]?.size ?: 0), "fansCount" to fans(u.id).size, "likeCount" to s.social.likesReceived(u.id),
        "pointsBalance" to u.points, "coinsBalance" to u.coins,
        "isFollowing" to (viewer != null && follows[viewer]?.containsKey(u.id) == true),
        "workNum" to s.catalogue.series.values.count { it.creator == u.id }, "signature" to u.signature
    )

    private fun genderDesc(g: Int) = when (g) { 1 -> "male"; 2 -> "female"; else -> "unknown" }

    fun fans(uid: Long): List<Pair<Long, Long>> =
        follows.mapNotNull { (from, to) -> to[uid]?.let { from to it } }.sortedByDescending { it.second }

    fun routes() {
        s.post("api/user/sendEmailCode") { c -> sendCode(c.b("email"), "e-mail") }
        s.post("api/user/sendSmsCode") { c -> sendCode(c.b("mobile"), "SMS") }
        s.post("api/user/sendEmailToSelf", auth = true) { c -> sendCode(user(c.uid).email, "e-mail") }
        s.post("api/user/sendToSelf", auth = true) { c -> sendCode(user(c.uid).mobile, "SMS") }
        s.get("api/user/checkEmailCode", auth = true) { c ->
            checkCode(user(c.uid).email, c.q("emailCode"), consume = false); verified[c.uid] = System.currentTimeMillis(); true
        }
        s.get("api/user/checkSmsCode", auth = true) { c ->
            checkCode(user(c.uid).mobile, c.q("smsCode"), consume = false); verified[c.uid] = System.currentTimeMillis(); true
        }
        s.post("api/user/emailLogin") { c ->
            val email = c.b("email").trim()
            checkCode(email, c.b("emailCode"))
            login(byEmail(email) ?: create(email, email = email, language = c.language))
        }
        s.post("api/user/emailRegister") { c ->
            val email = c.b("email").trim()
            if (byEmail(email) != null) fail("This e-mail address is already registered")
            checkPassword(c.b("password"))
            checkCode(email, c.b("emailCode"))
            login(create(email, email = email, password = c.b("password"), language = c.language))
        }
        s.post("api/user/register") { c ->
            val mobile = c.b("mobile").trim()
            if (byMobile(mobile) != null) fail("This phone number is already registered")
            checkPassword(c.b("password"))
            checkCode(mobile, c.b("smsCode"))
            login(create(mobile, mobile = mobile, password = c.b("password"), language = c.language).also { it.countryCode = c.b("countryCode") })
        }
        s.post("api/user/smsLogin") { c ->
            val mobile = c.b("mobile").trim()
            checkCode(mobile, c.b("smsCode"))
            login(byMobile(mobile) ?: create(mobile, mobile = mobile, language = c.language).also { it.countryCode = c.b("countryCode") })
        }
        s.post("api/user/login") { c ->
            val name = c.b("username").ifBlank { c.b("mobile") }.trim()
            val u = users.values.firstOrNull {
                name.isNotEmpty() && (it.username.equals(name, true) || it.email.equals(name, true) || it.mobile == name)
            }
            if (u == null || u.password.isEmpty() || u.password != c.b("password")) fail("Wrong account or password")
            login(u)
        }
        s.post("api/user/googleLogin") { c ->
            // The sign-in stand-in's idToken is the Google account's e-mail address.
            val email = c.b("idToken").trim()
            if (!email.contains('@')) fail("Google sign-in failed")
            login(byEmail(email) ?: create(email, email = email, language = c.language))
        }
        s.post("api/user/emailSetPassword") { c ->
            val u = byEmail(c.b("email").trim()) ?: fail("No account uses this e-mail address")
            checkPassword(c.b("password"))
            checkCode(u.email, c.b("emailCode"))
            u.password = c.b("password"); true
        }
        s.post("api/user/updatePasswordByEmail", auth = true) { c ->
            val u = user(c.uid)
            checkPassword(c.b("newPassword"))
            checkCode(u.email, c.b("emailCode"))
            u.password = c.b("newPassword"); true
        }
        s.post("api/user/updatePassword", auth = true) { c ->
            val u = user(c.uid)
            checkPassword(c.b("newPassword"))
            checkCode(u.mobile, c.b("smsCode"))
            u.password = c.b("newPassword"); true
        }
        s.post("api/user/changePassword", auth = true) { c ->
            requireVerified(c.uid)
            checkPassword(c.b("newPassword"))
            user(c.uid).password = c.b("newPassword"); verified.remove(c.uid); true
        }
        s.post("api/user/setPassword", auth = true) { c ->
            val u = user(c.uid)
            if (u.password.isNotEmpty()) fail("A password is already set")
            checkPassword(c.b("password"))
            u.password = c.b("password"); true
        }
        s.post("api/user/logout", auth = true) { c ->
            tokens.values.removeIf { it == c.uid }; true
        }
        s.post("api/user/deleteAccount", auth = true) { c ->
            val uid = c.uid
            tokens.values.removeIf { it == uid }
            users.remove(uid)
            follows.remove(uid)
            follows.values.forEach { it.remove(uid) }
            s.log("account $uid deleted"); true
        }
        s.post("api/user/updateLanguage", auth = true) { c -> user(c.uid).language = c.b("language"); true }
        s.get("api/user/userInfo", auth = true) { c -> info(user(c.uid), c.uid) }
        s.get("api/user/userInfo/{}") { c -> info(user(c.v().toLongOrNull() ?: 0), c.userId) }
        s.post("api/user/updateProfile", auth = true) { c ->
            val u = user(c.uid)
            c.b("nickname").trim().takeIf { it.isNotEmpty() }?.let {
                if (it.length > 20) fail("The nickname is too long")
                u.nickname = it
            }
            c.body.get("signature")?.takeUnless { it.isJsonNull }?.let { u.signature = it.asString.take(100) }
            c.b("gender").toIntOrNull()?.let { u.gender = it }
            c.b("birthday").takeIf { it.isNotEmpty() }?.let { u.birthday = it }
            c.b("avatarId").takeIf { it.isNotEmpty() }?.let {
                if (!s.files.containsKey(it) && !it.startsWith("http")) fail("Upload the picture first")
                u.avatar = s.fileUrl(it)
            }
            true
        }
        s.get("api/user/search") { c ->
            val key = c.q("keyword").trim()
            c.page(users.values.filter { key.isNotEmpty() && (it.nickname.contains(key, true) || it.username.contains(key, true)) }) {
                follower(it, c.userId)
            }
        }
        s.get("api/user/isFollowing/{}", auth = true) { c ->
            if (follows[c.uid]?.containsKey(c.v().toLongOrNull()) == true) 1 else 0
        }
        s.post("api/user/toggleFollow/{}", auth = true) { c ->
            val target = user(c.v().toLongOrNull() ?: 0)
            if (target.id == c.uid) fail("You can't follow yourself")
            val mine = follows.getOrPut(c.uid) { linkedMapOf() }
            if (mine.remove(target.id) != null) 0 else {
                mine[target.id] = System.currentTimeMillis()
                s.messages.send(target.id, 4, c.uid, "New follower", "${user(c.uid).nickname} followed you", "user", c.uid.toString())
                1
            }
        }
        s.get("api/user/myFollowers", auth = true) { c ->
            c.page(fans(c.uid).mapNotNull { users[it.first] }) { follower(it, c.uid) }
        }
        s.get("api/user/myFollowing", auth = true) { c ->
            c.page(follows[c.uid].orEmpty().entries.sortedByDescending { it.value }.mapNotNull { users[it.key] }) { follower(it, c.uid) }
        }
    }
}
