// Stands in for the app's backend server (rank lists, blocked and close lists, backpack, square
// notifications, room audiences, push tokens): a loopback HTTP server answering the calls of
// com.example.config.repository.ApiService from the data of a seed JSON file.
package backend

import com.example.config.model.CommentModelData
import com.example.config.model.CommonResponse
import com.example.config.model.Girl
import com.example.config.model.MomentsModelList
import com.example.config.model.RankItem
import com.example.config.model.RankListModel
import com.example.config.model.liveroom.UserInfo
import com.example.config.model.square.NotificationItem
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendServer private constructor(private val seed: Seed, port: Int) {

    class User(
        val udid: String = "", val deviceId: Int? = null, val userType: String? = null,
        val nickname: String? = null, val avatar: String? = null, val age: Int = 0,
        val gender: String? = null, val country: String? = null, val userLevel: String? = null,
        val girlOnlineStatus: String? = null, val description: String? = null, val coinsPerMin: Double? = null
    )
    class RankEntry(val rankType: String = "", val owner: String = "", val user: String = "", val charmValue: Long = 0)
    class Close(val udid: String = "", val loveValue: Int = 0)
    class BackpackEntry(val udid: String = "", val coinsPerMin: Double? = null)
    class Moment(val id: String = "", val user: String = "", val content: String? = null)
    class Comment(val id: String = "", val from: String = "", val content: String? = null)
    class Notification(
        val to: String = "", val from: String = "", val type: String? = null, val momentId: String? = null,
        val commentId: String? = null, val replyCommentId: String? = null, val createTime: Long = 0
    )
    class Seed(
        val users: List<User> = emptyList(),
        val rankTypes: List<String> = emptyList(),
        val rankRules: Map<String, List<String>> = emptyMap(),
        val rankEntries: List<RankEntry> = emptyList(),
        val blocked: MutableMap<String, MutableList<String>> = mutableMapOf(),
        val close: MutableMap<String, MutableList<Close>> = mutableMapOf(),
        val backpack: Map<String, List<BackpackEntry>> = emptyMap(),
        val moments: List<Moment> = emptyList(),
        val comments: List<Comment> = emptyList(),
        val notifications: List<Notification> = emptyList(),
        val rooms: Map<String, List<String>> = emptyMap(),
        val tokens: MutableMap<String, String> = mutableMapOf(),
        val refusedTokens: List<String> = emptyList()
    )

    private val gson = Gson()
    private val users = seed.users.associateBy { it.udid }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    /** Base URL to put into AppConfig.apiBaseUrl. */
    fun baseUrl() = "http://${server.address.address.hostAddress}:$port/"

    /** The push token kept for an app id. */
    @Synchronized
    fun token(appId: String) = seed.tokens[appId]

    fun stop() = server.stop(0)

    init {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
    }

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val p = params(ex.requestURI.rawQuery) +
                if (ex.requestMethod == "POST") params(ex.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
        val get = ex.requestMethod == "GET"
        val body: Any = when (ex.requestURI.path) {
            "/rank/list" -> if (get) rankList(p["udid"].orEmpty(), p["rankType"].orEmpty()) else null
            "/rank/types" -> if (get) seed.rankTypes else null
            "/user/blocked" -> if (get) seed.blocked[p["udid"].orEmpty()].orEmpty().mapNotNull { girl(it) } else null
            "/user/unblock" -> if (!get) removed(seed.blocked[p["udid"].orEmpty()]?.remove(p["girlUdid"].orEmpty()) == true) else null
            "/user/close" -> if (get) seed.close[p["udid"].orEmpty()].orEmpty().sortedByDescending { it.loveValue }
                .mapNotNull { c -> girl(c.udid)?.apply { loveInfo = Girl.LoveInfo(c.loveValue) } } else null
            "/user/close/remove" -> if (!get) removed(seed.close[p["udid"].orEmpty()]?.removeAll { it.udid == p["girlUdid"] } == true) else null
            "/backpack/girls" -> if (get) seed.backpack[p["type"].orEmpty()].orEmpty().mapNotNull { b ->
                girl(b.udid)?.apply { oriCoinsPerMin = coinsPerMin; coinsPerMin = b.coinsPerMin ?: coinsPerMin } } else null
            "/square/notifications" -> if (get) notifications(p["udid"].orEmpty()) else null
            "/room/audience" -> if (get) seed.rooms[p["roomId"].orEmpty()].orEmpty().mapNotNull { userInfo(it) } else null
            "/push/token" -> if (!get) pushToken(p["token"].orEmpty(), p["appId"].orEmpty()) else null
            else -> null
        } ?: return ex.sendResponseHeaders(404, -1)
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The rank of one owner's supporters, or with no owner the owners ranked by the charm of all their entries. */
    private fun rankList(udid: String, rankType: String): RankListModel {
        val entries = seed.rankEntries.filter { it.rankType == rankType && (udid.isEmpty() || it.owner == udid) }
        val items = entries.groupBy { if (udid.isEmpty()) it.owner else it.user }
            .mapValues { (_, list) -> list.sumOf { it.charmValue } }
            .entries.sortedByDescending { it.value }
            .mapNotNull { (who, charm) -> rankItem(who, charm) }
        return RankListModel(items.size, items, seed.rankRules[rankType])
    }

    private fun notifications(udid: String) = seed.notifications.filter { it.to == udid }
        .sortedByDescending { it.createTime }
        .map { n ->
            NotificationItem(n.type, userInfo(n.from), seed.moments.find { it.id == n.momentId }
                ?.let { MomentsModelList(it.id, userInfo(it.user), it.content) }, comment(n.commentId),
                comment(n.replyCommentId), n.createTime)
        }

    private fun pushToken(token: String, appId: String): CommonResponse {
        if (token.isBlank()) return CommonResponse(1, "empty token")
        if (token in seed.refusedTokens) return CommonResponse(2, "token refused")
        seed.tokens[appId] = token
        return CommonResponse(0, "ok")
    }

    private fun removed(done: Boolean) = if (done) CommonResponse(0, "ok") else CommonResponse(1, "not in list")

    private fun comment(id: String?) = seed.comments.find { it.id == id }?.let { CommentModelData(it.id, userInfo(it.from), it.content) }

    private fun rankItem(udid: String, charm: Long) = users[udid]?.let {
        RankItem(it.udid, it.deviceId, it.userType, it.nickname, it.avatar, it.age, it.gender, it.country,
            it.userLevel, it.girlOnlineStatus, charm)
    }

    private fun girl(udid: String) = users[udid]?.let { u ->
        Girl(false).apply {
            this.udid = u.udid; authorId = u.udid; nickname = u.nickname; avatar = u.avatar; age = u.age
            gender = u.gender; locale = u.country; type = u.userType; description = u.description
            girlOnlineStatus = u.girlOnlineStatus; coinsPerMin = u.coinsPerMin
        }
    }

    private fun userInfo(udid: String) = users[udid]?.let { u ->
        UserInfo().apply {
            this.udid = u.udid; deviceId = u.deviceId; nickname = u.nickname; avatar = u.avatar; age = u.age
            gender = u.gender; country = u.country; userLevel = u.userLevel; user = u.userType == "real"
        }
    }

    private fun params(query: String?) = query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    companion object {
        /** Starts a server on the loopback [port] (0 = any free one) with the data of [seedPath]. */
        @JvmStatic
        fun start(port: Int, seedPath: String): BackendServer =
            BackendServer(Gson().fromJson(File(seedPath).readText(), Seed::class.java), port)
    }
}
