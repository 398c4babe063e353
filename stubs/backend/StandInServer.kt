// A stand-in for the app's backend, which no one serves to this build: a small HTTP server on
// 127.0.0.1 that answers the endpoints of app.feed.ApiService from its own in-memory data
// (backend.BackendStore, seeded from stubs/backend/seed.json). Every reply is a BaseResponse
// (code 200 success, 401 not logged in); paged lists are BasePageResponse. The app reaches it
// through ApiClient.baseUrl / -Dtianju.api.baseUrl. No payment service stands behind it: orders
// stay unpaid.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.CreatorAlertBean
import com.talvatro.tianju.network.bean.CreatorApplicationBean
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.CreatorFlowBean
import com.talvatro.tianju.network.bean.CreatorStatisticItemBean
import com.talvatro.tianju.network.bean.RevenueDataBean
import com.talvatro.tianju.network.bean.SeriesSentRewardSummaryBean
import com.talvatro.tianju.network.bean.SeriesRewardSummaryBean
import com.talvatro.tianju.network.bean.SeriesReceivedRewardBean
import com.talvatro.tianju.network.bean.HomeGuardianRankingBean
import com.talvatro.tianju.network.bean.SeriesRankinBean
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.network.bean.SeriesRewardBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.CdKeyHistoryBean
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.talvatro.tianju.network.bean.CoinCardQueryBean
import com.talvatro.tianju.network.bean.CoinCardRedeemBean
import com.talvatro.tianju.network.bean.CoinCreateOrderBean
import com.talvatro.tianju.network.bean.CoinFlowBean
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.ConfigInfoBean
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.FeedbackDetailBean
import com.talvatro.tianju.network.bean.FilterIndexBean
import com.talvatro.tianju.network.bean.FilterOptionBean
import com.talvatro.tianju.network.bean.FollowerUserBean
import com.talvatro.tianju.network.bean.GetPlayAuthBean
import com.talvatro.tianju.network.bean.LoginBean
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.bean.PointsFlowBean
import com.talvatro.tianju.network.bean.SentCommentBean
import com.talvatro.tianju.network.bean.SeriesExposureBatchResult
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesInteractionResult
import com.talvatro.tianju.network.bean.SeriesLikeBean
import com.talvatro.tianju.network.bean.SeriesStatusBean
import com.talvatro.tianju.network.bean.SetupLanguageOptionBean
import com.talvatro.tianju.network.bean.SignInDayBean
import com.talvatro.tianju.network.bean.SignInInfoBean
import com.talvatro.tianju.network.bean.SplashImageBean
import com.talvatro.tianju.network.bean.UploadFileBean
import com.talvatro.tianju.network.bean.VideoSeriesTagBean
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import com.talvatro.tianju.network.param.ChangePasswordParam
import com.talvatro.tianju.network.param.CreatorApplyParam
import com.talvatro.tianju.network.param.SeriesRewardParam
import com.talvatro.tianju.network.param.CommentReportParam
import com.talvatro.tianju.network.param.CoinCreateOrderParam
import com.talvatro.tianju.network.param.EmailCodeParam
import com.talvatro.tianju.network.param.EmailLoginParam
import com.talvatro.tianju.network.param.EmailRegisterParam
import com.talvatro.tianju.network.param.EmailSetPasswordParam
import com.talvatro.tianju.network.param.ExceptionReportParam
import com.talvatro.tianju.network.param.FeedbackReplyParam
import com.talvatro.tianju.network.param.FeedbackSubmitParam
import com.talvatro.tianju.network.param.LoginParam
import com.talvatro.tianju.network.param.MarkMessageTypeReadParam
import com.talvatro.tianju.network.param.NewPasswordParam
import com.talvatro.tianju.network.param.RegisterParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.talvatro.tianju.network.param.RiskEventParam
import com.talvatro.tianju.network.param.SeriesExposureBatchParam
import com.talvatro.tianju.network.param.SeriesPurchaseParam
import com.talvatro.tianju.network.param.UpdatePasswordByEmailParam
import com.talvatro.tianju.network.param.UpdateProfileParam
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlin.math.sign

class StandInServer @JvmOverloads constructor(seedFile: File = File(DEFAULT_SEED)) {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    val store = BackendStore(gson.fromJson(seedFile.readText(), Seed::class.java))
    /** The update packages it serves: its own files in apk/ beside the seed file. */
    val apkFolder = File(seedFile.absoluteFile.parentFile, "apk")
    /** The plain pages it serves (the agreements): its own files in pages/ beside the seed file. */
    val pagesFolder = File(seedFile.absoluteFile.parentFile, "pages")
    private var http: HttpServer? = null
    private val routes = ArrayList<Route>()

    val port: Int get() = http?.address?.port ?: 0
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** Starts listening on 127.0.0.1 at port (0 picks a free one); requests are served one at a time. */
    @JvmOverloads
    fun start(port: Int = 0): StandInServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private class Route(val method: String, val parts: List<String>, val login: Boolean, val action: Call.() -> Any?)

    /** One request as a route sees it: the path values, query, body and the logged-in user if any. */
    inner class Call(val vars: Map<String, String>, val query: Map<String, String>, val raw: ByteArray, val token: String?, val viewer: User?, val exchange: HttpExchange) {
        val body = String(raw, Charsets.UTF_8)
        val language: String? get() = exchange.requestHeaders.getFirst("content-language")
        val user: User get() = viewer ?: throw ApiError(401, "Please log in")
        val base: String get() = baseUrl
        fun v(name: String) = vars.getValue(name)
        fun q(name: String) = query[name]?.takeIf { it.isNotBlank() }
        fun <T> body(type: Class<T>): T = gson.fromJson(body, type) ?: throw ApiError(400, "Missing body")

        fun <T> page(items: List<T>): BasePageResponse<T> {
            val size = q("pageSize")?.toIntOrNull()?.coerceAtLeast(1) ?: 20
            val from = ((q("pageNum")?.toIntOrNull() ?: 1).coerceAtLeast(1) - 1) * size
            return BasePageResponse(items.size, items.drop(from).take(size), null)
        }

        /** Series matching the list filters the callers send: type, keyword, creator, tag, price, exclusive (isUnique), album, status, date range and day (queryDate). */
        fun filtered(): List<Series> {
            val keyword = q("keyword") ?: q("search") ?: q("title")
            return store.series.values.filter { s ->
                (q("type") == null || s.type == q("type")) && (q("userId") == null || s.userId == q("userId")) &&
                    (keyword == null || s.title.contains(keyword, true) || s.description.contains(keyword, true)) &&
                    (q("tagId") == null || q("tagId") in s.tags) && (q("billingMode") == null || s.billingMode.toString() == q("billingMode")) &&
                    (q("isUnique") == null || s.isUnique.toString() == q("isUnique")) && (q("albumId") == null || s.albumId == q("albumId")) &&
                    (q("serializationStatus") == null || s.serializationStatus == q("serializationStatus")) &&
                    (q("beginCreateTime") == null || s.publishedAt.take(10) >= q("beginCreateTime")!!.take(10)) &&
                    (q("endCreateTime") == null || s.publishedAt.take(10) <= q("endCreateTime")!!.take(10)) &&
                    (q("queryDate") == null || s.publishedAt.take(10) == q("queryDate")!!.take(10))
            }
        }

        /** Whether the series is of the type a history or likes tab asks for (the screens send it as contentType, keyword or search); true when none is asked. */
        fun ofType(s: Series) = (q("contentType") ?: q("keyword") ?: q("search"))?.let { it == s.type } ?: true

        fun beans(list: List<Series>, withEpisode: Boolean = false) = page(list.map { store.seriesBean(it, viewer, base, withEpisode) })

        fun follower(u: User) = FollowerUserBean(
            u.userId.toLong(), null, u.nickname, u.avatar, u.signature, store.fans(u.userId).size,
            store.series.values.count { it.userId == u.userId }, store.isFollowing(viewer?.userId, u.userId),
        )

        fun login(u: User) = LoginBean(store.issueToken(u), u.userId, u.email.ifEmpty { u.mobile.orEmpty() }, u.mobile, language, "I" + u.userId, if (u.password.isEmpty()) 1 else 0)

        fun history(key: backend.CdKey) = store.series(key.seriesId).let { s ->
            CdKeyHistoryBean(key.cdKey, s.seriesId, s.title, "${base}media/cover/${s.seriesId}.jpg", s.type, store.redeemedKeys[key.cdKey]?.let { store.format(it.second) })
        }

        fun mine() = store.messages.filter { it.userId == user.userId }

        /** A seed config that starts with / is a page of this server: its full address under the base URL. */
        fun onServer(value: String) = if (value.startsWith("/")) java.net.URI(base).resolve(value).toString() else value

        /** The signed-in user, who must be a creator. */
        fun creator() = user.takeIf { it.isCreator == 1 } ?: throw ApiError(500, "You are not a creator")

        fun order(o: Order) = CoinRechargeOrderBean(
            o.orderId, "R" + o.orderId, 0, o.productName, o.channelName, null, null,
            "No payment service stands behind this server: the order stays unpaid", store.format(o.time), null,
        )
    }

    /** A web page the server answers instead of JSON. */
    class WebPage(val html: String)

    private fun get(path: String, login: Boolean = false, action: Call.() -> Any?) = routes.add(Route("GET", path.split('/'), login, action))
    private fun post(path: String, login: Boolean = false, action: Call.() -> Any?) = routes.add(Route("POST", path.split('/'), login, action))

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val raw = exchange.requestBody.use { it.readBytes() }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
        val viewer = store.userOf(token)
        val answer: BaseResponse<Any?> = try {
            // A literal path segment wins over a {value} one (api/series/reward/sent over api/series/reward/{seriesId}).
            val route = routes.filter { r ->
                r.method == exchange.requestMethod && r.parts.size == path.size && r.parts.indices.all { r.parts[it] == path[it] || r.parts[it].startsWith("{") }
            }.minByOrNull { r -> r.parts.count { it.startsWith("{") } } ?: throw ApiError(404, "No such endpoint: ${exchange.requestMethod} /${path.joinToString("/")}")
            val vars = route.parts.indices.filter { route.parts[it].startsWith("{") }.associate { route.parts[it].trim('{', '}') to path[it] }
            if (route.login && viewer == null) throw ApiError(401, "Please log in")
            val result = route.action(Call(vars, query, raw, token, viewer, exchange))
            if (result is ByteArray) return reply(exchange, "application/octet-stream", result)
            if (result is WebPage) return reply(exchange, "text/html; charset=utf-8", result.html.toByteArray(Charsets.UTF_8))
            BaseResponse(200, "success", result.takeIf { it != Unit })
        } catch (e: ApiError) {
            BaseResponse(e.code, e.message.orEmpty(), null)
        } catch (e: Exception) {
            BaseResponse(500, e.toString(), null)
        }
        reply(exchange, "application/json; charset=utf-8", gson.toJson(answer).toByteArray(Charsets.UTF_8))
    }

    private fun reply(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    init {
        // ---- accounts
        post("api/user/login") {
            val p = body(LoginParam::class.java)
            val u = store.byAccount(p.username ?: p.mobile ?: "")?.takeIf { it.password.isNotEmpty() && it.password == p.password }
                ?: throw ApiError(500, "Wrong account or password")
            login(u)
        }
        post("api/user/emailLogin") {
            val p = body(EmailLoginParam::class.java)
            store.checkCode(p.email, p.emailCode)
            login(store.byAccount(p.email) ?: store.register(p.email, ""))
        }
        // Mobile numbers: a text-message code logs in (making the account on first use) or registers one.
        post("api/user/sendSmsCode") { store.sendCode(body(LoginParam::class.java).mobile.orEmpty()); null }
        post("api/user/smsLogin") {
            val p = body(LoginParam::class.java)
            store.checkCode(p.mobile.orEmpty(), p.smsCode.orEmpty())
            login(store.byAccount(p.mobile.orEmpty()) ?: store.register(p.mobile.orEmpty(), ""))
        }
        post("api/user/register") {
            val p = body(RegisterParam::class.java)
            store.checkPassword(p.password)
            store.checkCode(p.mobile, p.smsCode)
            login(store.register(p.mobile, p.password))
        }
        post("api/user/sendToSelf", true) { store.sendCode(user.mobile ?: throw ApiError(500, "No mobile number on this account")); null }
        get("api/user/checkSmsCode", true) { store.checkCode(user.mobile.orEmpty(), q("smsCode").orEmpty()); store.verified.add(user.userId); null }
        post("api/user/googleLogin") { throw ApiError(500, "Google sign-in is not available on this server") }
        post("api/user/emailRegister") {
            val p = body(EmailRegisterParam::class.java)
            store.checkPassword(p.password)
            store.checkCode(p.email, p.emailCode)
            login(store.register(p.email, p.password))
        }
        post("api/user/sendEmailCode") { store.sendCode(body(EmailCodeParam::class.java).email); null }
        post("api/user/sendEmailToSelf", true) { store.sendCode(user.email); null }
        get("api/user/checkEmailCode", true) { store.checkCode(user.email, q("emailCode").orEmpty()); store.verified.add(user.userId); null }
        post("api/user/emailSetPassword") {
            val p = body(EmailSetPasswordParam::class.java)
            store.checkPassword(p.newPassword)
            store.checkCode(p.email, p.emailCode)
            (store.byAccount(p.email) ?: throw ApiError(404, "User not found")).password = p.newPassword
            null
        }
        post("api/user/updatePasswordByEmail", true) {
            val p = body(UpdatePasswordByEmailParam::class.java)
            store.checkPassword(p.newPassword)
            store.checkCode(user.email, p.emailCode)
            user.password = p.newPassword
            null
        }
        // A password for an account made by code login, and a new one after a code check.
        post("api/user/setPassword", true) {
            val password = body(LoginParam::class.java).password
            if (user.password.isNotEmpty()) throw ApiError(500, "This account already has a password")
            store.checkPassword(password)
            user.password = password!!
            null
        }
        // After checkSmsCode or checkEmailCode.
        post("api/user/changePassword", true) {
            val p = body(NewPasswordParam::class.java)
            store.checkPassword(p.newPassword)
            if (!store.verified.remove(user.userId)) throw ApiError(500, "Check the code sent to you first")
            user.password = p.newPassword
            null
        }
        post("api/user/updatePassword", true) {
            val p = body(ChangePasswordParam::class.java)
            if (p.oldPassword != user.password) throw ApiError(500, "Wrong password")
            store.checkPassword(p.newPassword)
            user.password = p.newPassword
            null
        }
        post("api/user/logout", true) { store.tokens.remove(token); null }
        post("api/user/deleteAccount", true) { store.deleteUser(user); null }
        get("api/user/userInfo", true) { store.userInfo(user, user, true) }
        get("api/user/userInfo/{userId}") { store.userById(v("userId")).let { store.userInfo(it, viewer, it == viewer) } }
        post("api/user/updateProfile", true) {
            val p = body(UpdateProfileParam::class.java)
            if (p.nickname?.isBlank() == true) throw ApiError(500, "Nickname is empty")
            p.nickname?.let { user.nickname = it.trim() }
            p.signature?.let { user.signature = it }
            p.gender?.let { user.gender = it }
            p.birthday?.let { user.birthday = it }
            p.avatarId?.let { user.avatar = "${base}media/upload/$it" }
            true
        }
        get("api/user/isFollowing/{targetUserId}") { if (store.isFollowing(viewer?.userId, v("targetUserId"))) 1 else 0 }
        post("api/user/toggleFollow/{targetUserId}", true) {
            val target = store.userById(v("targetUserId"))
            if (target === user) throw ApiError(500, "You cannot follow yourself")
            val following = store.follows.getOrPut(user.userId) { linkedSetOf() }
            if (following.remove(target.userId)) 0 else {
                following.add(target.userId)
                store.notify(target.userId, 4, null, "${user.nickname} followed you", "user", user.userId, null, user.userId)
                1
            }
        }
        get("api/user/myFollowing", true) { page(store.follows[user.userId].orEmpty().mapNotNull { store.users[it] }.map { follower(it) }) }
        get("api/user/myFollowers", true) { page(store.fans(user.userId).mapNotNull { store.users[it] }.map { follower(it) }) }
        get("api/user/search") {
            val keyword = q("keyword") ?: q("nickname") ?: throw ApiError(400, "No keyword")
            page(store.users.values.filter { it.nickname.contains(keyword, true) }.map { follower(it) })
        }
        get("api/user/coinsFlow/list", true) {
            // transactionType INCOME keeps the credits, CONSUME the debits; without it every entry is listed.
            val sign = when (q("transactionType")) { "INCOME" -> 1; "CONSUME" -> -1; else -> null }
            page(store.flows.filter { it.userId == user.userId && (sign == null || it.amount.signum() == sign) && (q("businessType") == null || it.payType == q("businessType")) }.asReversed().map { f ->
                CoinFlowBean(
                    f.flowNo, (if (f.amount.signum() > 0) "+" else "") + f.amount.setScale(2).toPlainString(), f.description, f.payType,
                    store.format(f.time), f.seriesId?.let { store.series[it] }?.let { store.seriesVo(it, user, base) },
                )
            })
        }

        post("api/upload/file", true) {
            // The file part of a multipart body, kept in memory and served back at its url.
            val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
            val part = String(raw, Charsets.ISO_8859_1).split("--$boundary").firstOrNull { boundary.isNotEmpty() && it.contains("filename=") }
                ?: throw ApiError(400, "No file in the request")
            val id = store.newId().toString()
            store.uploads[id] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            UploadFileBean(id, "${base}media/upload/$id")
        }
        // An episode's video file (the stand-in's bytes for it), for players and downloads.
        get("media/video/{file}") {
            val (s, n) = store.episode(v("file").substringBefore('.'))
            "${s.title}, episode $n of ${s.episodeCount}\n".repeat(s.episodeSeconds * 100).toByteArray(Charsets.UTF_8)
        }
        get("media/upload/{id}") { store.uploads[v("id")] ?: throw ApiError(404, "No such file") }
        // An update package of the app (a file of apkFolder), where the latest version's downloadUrl points.
        get("media/apk/{file}") { File(apkFolder, v("file")).takeIf { it.isFile }?.readBytes() ?: throw ApiError(404, "No such file") }
        // A plain page of pagesFolder, such as the user agreement the agreement_user config names.
        get("pages/{file}") { WebPage(File(pagesFolder, v("file")).takeIf { it.isFile }?.readText() ?: throw ApiError(404, "No such page")) }

        // ---- reports the app sends in the background
        post("api/series/exposures/batch") {
            val records = body(SeriesExposureBatchParam::class.java).records
            val known = records.filter { store.series.containsKey(it.seriesId.toString()) }
            known.forEach { store.exposures.merge(it.seriesId.toString(), 1, Int::plus) }
            SeriesExposureBatchResult(records.size, known.size)
        }
        post("api/risk/event") { store.reports.add("risk event ${body(RiskEventParam::class.java).eventCode} from ${viewer?.userId}"); null }
        post("api/exception/add") { store.reports.add("exception from ${viewer?.userId}: ${body(ExceptionReportParam::class.java).log}"); null }

        // ---- start, settings and home
        get("api/common/locale/list") { store.seed.locales }
        get("api/common/locale/languageList") { store.seed.locales.map { SetupLanguageOptionBean(it.value, it.label) } }
        get("api/common/locale/detectLanguage") {
            val asked = language?.take(2)?.lowercase()
            DetectLanguageBean((store.seed.locales.firstOrNull { it.language == asked } ?: store.seed.locales.first()).language, "USD")
        }
        get("api/common/queryConfig") {
            val key = q("configKey") ?: throw ApiError(400, "No configKey")
            viewer?.let { store.configs[it.userId]?.get(key) } ?: store.seed.configs[key]?.let { onServer(it) } ?: throw ApiError(404, "No config $key")
        }
        get("api/common/configList", true) { (store.seed.configs.mapValues { onServer(it.value) } + store.configs[user.userId].orEmpty()).map { ConfigInfoBean(it.key, it.value) } }
        post("api/common/setConfig", true) {
            store.configs.getOrPut(user.userId) { HashMap() }[q("configKey") ?: throw ApiError(400, "No configKey")] = "1"
            null
        }
        get("api/common/dateList") {
            // Every day from the Monday of last week to today.
            val day = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY }
            val today = day.timeInMillis
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            day.add(Calendar.WEEK_OF_YEAR, -1)
            val out = ArrayList<WeekUpdateDateBean>()
            while (day.timeInMillis <= today) {
                val f = { p: String -> SimpleDateFormat(p, Locale.US).format(day.time) }
                out.add(WeekUpdateDateBean(f("MM-dd"), f("EEE"), f("yyyy-MM-dd")))
                day.add(Calendar.DAY_OF_MONTH, 1)
            }
            out
        }
        // The seed's downloadUrl may be a path on this server (its update package).
        get("api/common/app/latestVersion") { store.seed.appVersion?.let { it.copy(downloadUrl = java.net.URI(base).resolve(it.downloadUrl).toString()) } }
        get("api/common/v2/channelList") { store.seed.paymentChannels }
        get("api/start/list") { store.seed.splash.mapNotNull { store.series[it] }.map { SplashImageBean("${base}media/splash/${it.seriesId}.jpg", it.seriesId) } }
        get("api/common/banner/list") {
            store.seed.banners.filter { q("dataType") == null || it.dataType == q("dataType") }
                .map { BannerBean(it.id, it.type, it.title, "${base}media/banner/${it.id}.jpg", it.seriesId, it.albumId) }
        }
        post("api/common/banner/click/{id}") { store.seed.banners.firstOrNull { it.id == v("id") } ?: throw ApiError(404, "Banner not found"); null }
        get("api/series/tags") { store.seed.tags.map { VideoSeriesTagBean(it.id.orEmpty(), it.name.orEmpty()) } }
        get("api/series/column/list") {
            store.seed.columns.filter { q("type") == null || it.type == q("type") }.map { c ->
                val list = store.series.values.filter { it.type == c.type && (c.tagId == null || c.tagId in it.tags) }
                val sorted = if (c.order == "new") list.sortedByDescending { it.publishedAt } else list.sortedByDescending { store.heat(it) }
                // The column's full list: the same filter through the list endpoint of its order.
                val url = (if (c.order == "new") "api/series/series/list" else "api/series/series/hotList") + "?type=${c.type}" + (c.tagId?.let { "&tagId=$it" } ?: "")
                com.talvatro.tianju.network.bean.SeriesListBeanX(c.columnId, c.columnName, null, c.type, sorted.map { store.seriesVo(it, viewer, base) }, c.layout, url = url)
            }
        }

        // ---- series, episodes and the feed
        get("api/series/recommend/list") {
            // The feed: the episode each series continues with, hottest series first.
            page(filtered().sortedByDescending { store.heat(it) }).rows.map { store.episodeBean(it, store.nextEpisode(viewer, it), viewer, base) }
        }
        get("api/series/series/homeRecommendList") { beans(filtered().sortedByDescending { store.heat(it) }, true) }
        get("api/series/series/list") { beans(filtered().sortedByDescending { it.publishedAt }) }
        get("api/series/search") { beans(filtered().sortedByDescending { store.heat(it) }) }
        get("api/series/series/hotList") { beans(filtered().sortedByDescending { it.playCount }) }
        // The rankings of a type: its series by plays and by publication, each through its list endpoint.
        get("api/series/getSeriesRankin") {
            val type = q("type") ?: "manju"
            listOf(SeriesRankinBean("hot", "Most played", "api/series/series/hotList?type=$type"), SeriesRankinBean("new", "Newest", "api/series/series/list?type=$type"))
        }
        get("api/series/series/guessYou") {
            val watched = viewer?.let { store.history[it.userId]?.keys }.orEmpty()
            beans(filtered().filter { it.seriesId !in watched }.sortedByDescending { store.heat(it) })
        }
        get("api/series/series/detail") {
            val s = store.series(q("seriesId") ?: throw ApiError(400, "No seriesId"))
            SeriesDetails(
                // The details name the creator by their public name in username.
                store.seriesVo(s, viewer, base), store.users[s.userId]?.let { store.userInfo(it, viewer, false).copy(username = it.nickname) },
                (1..s.episodeCount).map { store.episodeBean(s, it, viewer, base, false) },
            )
        }
        get("api/series/playAuth/{videoId}") {
            val (s, n) = store.episode(v("videoId"))
            if (!store.allowed(viewer, s, n)) throw ApiError(500, "This episode is locked")
            GetPlayAuthBean(v("videoId"), UUID.randomUUID().toString())
        }
        post("api/series/play/record", true) {
            val p = body(PlayRecordParam::class.java)
            store.record(user, p.episodeId, p.progress)
            store.watch(user, p.duration)
            val watched = store.history[user.userId].orEmpty().keys
            beans(store.series.values.filter { it.seriesId !in watched }.sortedByDescending { store.heat(it) })
        }
        post("api/series/play/record/batchDelete", true) {
            store.history[user.userId]?.keys?.removeAll(body(Array<String>::class.java).toSet())
            null
        }
        get("api/series/play/records", true) {
            page(store.history[user.userId].orEmpty().values.sortedByDescending { it.time }.map { r -> r to store.episode(r.episodeId) }
                .filter { (_, e) -> ofType(e.first) }.map { (r, e) ->
                val (s, n) = e
                PlayRecordsBean(
                    s.seriesId, s.title, "${base}media/cover/${s.seriesId}.jpg", s.description, s.type, store.heat(s), store.tagsOf(s),
                    "${s.title} $n", r.episodeId, n, "${s.title} $n", store.format(r.time), r.progress, episodeCount = s.episodeCount,
                )
            })
        }
        get("api/series/collect/list", true) {
            beans(store.collects[user.userId].orEmpty().reversed().mapNotNull { store.series[it] }.filter { q("type") == null || it.type == q("type") })
        }
        get("api/series/isCollected/{seriesId}") { store.isCollected(viewer, store.series(v("seriesId"))) }
        get("api/series/status/{seriesId}") {
            val s = store.series(v("seriesId"))
            SeriesStatusBean(store.collectNum(s), viewer?.let { store.isCollected(it, s) }, viewer?.userId == s.userId)
        }
        get("api/series/like/list", true) {
            page(store.likes[user.userId].orEmpty().reversed().map { id -> id to store.episode(id) }.filter { (_, e) -> ofType(e.first) }.map { (id, e) ->
                val (s, n) = e
                SeriesLikeBean(s.seriesId, id, n, s.type, s.title, "${base}media/cover/${s.seriesId}.jpg")
            })
        }
        post("api/series/v2/toggleCollect/{seriesId}", true) {
            val s = store.series(v("seriesId"))
            val set = store.collects.getOrPut(user.userId) { LinkedHashSet() }
            val on = if (set.remove(s.seriesId)) 0 else 1.also { set.add(s.seriesId); store.updatesSeen[user.userId to s.seriesId] = System.currentTimeMillis() }
            SeriesInteractionResult(0, on)
        }
        // Opening a series clears its update mark: what it holds now counts as seen.
        post("api/series/collect/markUpdateRead/{seriesId}", true) { store.updatesSeen[user.userId to store.series(v("seriesId")).seriesId] = System.currentTimeMillis(); null }
        // A share is reported under a new request id each time; nothing here counts shares.
        post("api/series/v2/updateShareStatus") { null }
        post("api/series/v2/episode/toggleLike/{episodeId}", true) {
            val id = v("episodeId")
            val s = store.episode(id).first
            val set = store.likes.getOrPut(user.userId) { LinkedHashSet() }
            val on = if (set.remove(id)) 0 else 1.also {
                set.add(id)
                store.notify(s.userId, 3, null, "${user.nickname} liked ${s.title}", "episode", id, id, user.userId)
            }
            SeriesInteractionResult(on, if (store.isCollected(user, s)) 1 else 0)
        }
        post("api/series/purchase", true) { store.purchase(user, store.series(body(SeriesPurchaseParam::class.java).seriesId)); null }
        get("api/series/purchased/list", true) { beans(store.purchases[user.userId].orEmpty().mapNotNull { store.series[it] }) }

        // ---- comments
        get("api/comment/list") {
            val episode = q("contentId") ?: q("episodeId")
            val creator = q("creatorUserId")
            // A series (seriesId, or a series id as contentId) lists the comments on it and on its episodes.
            val series = q("seriesId") ?: episode?.takeIf { it in store.series }
            if (episode == null && creator == null && series == null) throw ApiError(400, "No contentId or creatorUserId")
            val roots = store.comments.filter { it.level == 1 && if (series != null) it.episode?.let { e -> store.seriesOf(e).seriesId } == series else it.episode == episode && it.creatorUserId == creator }
                .sortedWith(compareByDescending<Comment> { it.pinned }.thenByDescending { it.commentId })
            val listed = roots.map { store.commentBean(it, viewer, true) }.filter { b -> q("filterType")?.let { b.isCreatorReply == it.toInt() } ?: true }
            // The total counts the replies too, as an episode's comment count does (the panel hands it to the episode).
            page(listed).copy(total = listed.sumOf { 1 + it.replyCount })
        }
        get("api/comment/replies/{parentId}") {
            val root = store.comment(v("parentId"))
            page(store.comments.filter { it.rootId == root.commentId }.map { store.commentBean(it, viewer, false) })
        }
        get("api/comment/mine", true) {
            page(store.comments.filter { it.userId == user.userId }.asReversed().map { c ->
                val s = c.episode?.let { store.seriesOf(it) }
                SentCommentBean(
                    c.commentId.toString(), (c.parentId ?: 0).toString(), user.nickname, user.avatar, c.content, c.createTime,
                    s?.seriesId, s?.title, s?.let { store.seriesVo(it, user, base) },
                )
            })
        }
        post("api/comment/publish", true) {
            val p = body(PublishCommentParam::class.java)
            if (p.contentId != null) store.seriesOf(p.contentId) else store.userById(p.creatorUserId ?: throw ApiError(400, "Nothing to comment on"))
            store.commentBean(store.addComment(user, p.content, p.contentId, p.creatorUserId.takeIf { p.contentId == null }, null), user, false)
        }
        post("api/comment/reply", true) {
            val p = body(ReplyCommentParam::class.java)
            val parent = store.comment(p.parentId)
            store.commentBean(store.addComment(user, p.content, parent.episode, parent.creatorUserId, parent), user, false)
        }
        post("api/comment/delete/{commentId}", true) {
            val c = store.comment(v("commentId"))
            if (c.userId != user.userId && store.ownerOf(c) != user.userId) throw ApiError(403, "Not your comment")
            // The comment goes with every reply beneath it.
            val gone = hashSetOf(c.commentId)
            while (store.comments.any { it.parentId in gone && gone.add(it.commentId) }) Unit
            store.comments.removeAll { it.commentId in gone }
            null
        }
        for ((path, pin) in listOf("api/comment/pin/{commentId}" to true, "api/comment/unpin/{commentId}" to false)) {
            post(path, true) {
                val c = store.comment(v("commentId"))
                if (store.ownerOf(c) != user.userId) throw ApiError(403, "Only the creator pins comments")
                if (c.level != 1) throw ApiError(500, "Only comments, not replies, are pinned")
                // One pinned comment per episode or profile.
                if (pin) store.comments.filter { it.episode == c.episode && it.creatorUserId == c.creatorUserId }.forEach { it.pinned = false }
                c.pinned = pin
                null
            }
        }
        post("api/comment/like/{commentId}", true) {
            val c = store.comment(v("commentId"))
            if (c.likes.remove(user.userId)) 0 else 1.also {
                c.likes.add(user.userId)
                store.notify(c.userId, 3, null, "${user.nickname} liked your comment", "comment", c.commentId.toString(), c.episode, user.userId)
            }
        }

        get("api/comment/report/options") { store.seed.reportOptions }
        post("api/comment/report/comment", true) {
            val p = body(CommentReportParam::class.java)
            val c = store.comment(p.commentId)
            store.seed.reportOptions.firstOrNull { it.reportType == p.reportType } ?: throw ApiError(500, "Unknown report type")
            if (!store.reported.add(user.userId to c.commentId)) throw ApiError(500, "You already reported this comment")
            store.reports.add("comment ${c.commentId} reported by ${user.userId}: type ${p.reportType}, reason ${p.specificReason}, ${p.content}")
            null
        }

        // ---- gifts to series, paid in coins (a gift's points are its price in coins)
        get("api/series/reward/gifts") { store.seed.gifts }
        post("api/series/reward", true) {
            val p = body(SeriesRewardParam::class.java)
            val s = store.series(p.seriesId.toString())
            val gift = store.seed.gifts.firstOrNull { it.giftId == p.giftId } ?: throw ApiError(404, "No such gift")
            // A repeated requestId is the same gift sent again by a retry: it counts once.
            if (store.rewards.none { it.requestId == p.requestId && it.userId == user.userId }) {
                val points = gift.points * p.quantity.coerceAtLeast(1)
                if (user.coins < points.toBigDecimal()) throw ApiError(500, "Not enough coins")
                user.coins -= points.toBigDecimal()
                store.rewards.add(Reward(user.userId, s.seriesId, gift.name, points, System.currentTimeMillis(), p.requestId))
                store.flows.add(CoinFlow(user.userId, "F" + store.newId(), points.toBigDecimal().negate(), "${gift.name} x${p.quantity} to ${s.title}", "reward", System.currentTimeMillis(), s.seriesId))
                store.notify(s.userId, 7, null, "${user.nickname} sent ${gift.name} x${p.quantity} to ${s.title}", "series", s.seriesId, null, user.userId)
            }
            null
        }
        get("api/series/reward/{seriesId}") {
            val s = store.series(v("seriesId"))
            val users = store.rewardUsers(s.seriesId)
            SeriesRewardBean(s.seriesId, store.rewardSeries().indexOf(s).takeIf { it >= 0 }?.plus(1), users, users.firstOrNull { it.userId == viewer?.userId })
        }
        get("api/series/reward/ranking") {
            store.rewardSeries().filter { it.type == q("type") || store.series.values.none { s -> s.type == q("type") } }.mapIndexed { i, s ->
                SeriesRewardRankingBean(
                    s.seriesId, s.title, s.description, "${base}media/cover/${s.seriesId}.jpg", s.type, s.serializationStatus, s.episodeCount,
                    store.heat(s), store.tagsOf(s), i + 1, store.users[s.userId]?.nickname,
                )
            }
        }
        get("api/series/series/trueLoveRank") {
            // Each giver's biggest gift total to one series, highest first.
            store.rewards.groupBy { it.userId to it.seriesId }.map { (k, list) -> Triple(k.first, k.second, list.sumOf { it.points }) }
                .sortedByDescending { it.third }.mapIndexedNotNull { i, (userId, seriesId, total) ->
                    val u = store.users[userId] ?: return@mapIndexedNotNull null
                    val s = store.series(seriesId)
                    HomeGuardianRankingBean(i + 1, total.toLong(), userId, u.nickname, u.avatar, u.signature, seriesId, s.title, "${base}media/cover/$seriesId.jpg", s.type)
                }
        }
        get("api/series/reward/received", true) {
            // settleStatus 0 lists the pending rewards, 1 the settled ones: no settlement runs here, so every reward is pending.
            val pending = q("settleStatus")?.let { it == "0" } ?: true
            val from = q("startTime")
            val to = q("endTime")
            page(store.rewards.filter { r ->
                pending && store.series[r.seriesId]?.userId == user.userId && (q("seriesId") == null || r.seriesId == q("seriesId")) &&
                    (from == null || to == null || store.within(store.format(r.time), from, to))
            }.asReversed().map { r -> SeriesReceivedRewardBean(r.seriesId, store.users[r.userId]?.nickname, store.users[r.userId]?.avatar, r.giftName, r.points, store.format(r.time)) })
        }
        get("api/series/reward/received/summary", true) {
            // No settlement runs here: everything received stays unsettled.
            val total = store.rewards.filter { store.series[it.seriesId]?.userId == user.userId && (q("seriesId") == null || it.seriesId == q("seriesId")) }.sumOf { it.points }.toBigDecimal()
            SeriesRewardSummaryBean(total, total, java.math.BigDecimal.ZERO)
        }
        get("api/series/reward/sent", true) {
            page(store.rewards.filter { it.userId == user.userId }.asReversed().map { r ->
                SeriesReceivedRewardBean(r.seriesId, user.nickname, user.avatar, r.giftName, r.points, store.format(r.time))
            })
        }
        get("api/series/reward/sent/summary", true) {
            val mine = store.rewards.filter { it.userId == user.userId }
            SeriesSentRewardSummaryBean(mine.sumOf { it.points }.toString(), mine.map { it.seriesId }.distinct().size)
        }

        // ---- creator applications: no one reviews them here, so they stay pending (auditStatus 0)
        post("api/creator/apply", true) {
            val p = body(CreatorApplyParam::class.java)
            if (user.isCreator == 1) throw ApiError(500, "You are already a creator")
            if (p.realName.isBlank() || p.idNumber.isBlank()) throw ApiError(500, "Name and ID number are required")
            if (store.applications[user.userId]?.auditStatus == 0) throw ApiError(500, "Your application is being reviewed")
            store.applications[user.userId] = CreatorApplicationBean(0, null)
            null
        }
        get("api/creator/myApplication", true) { store.applications[user.userId] ?: throw ApiError(404, "No application") }
        // The alert the main screen shows about the user's application (status 0 with none: nothing to show).
        get("api/creator/creatorAlert", true) { listOf(store.applications[user.userId].let { CreatorAlertBean(it?.auditStatus ?: 0, it?.remark) }) }

        // ---- a creator's ledger and statistics, from the seeded ledger lines and the unlocks of their series
        get("api/creator/getDataScopeList", true) {
            creator()
            store.seed.creatorScopes.map { sc -> store.scopeDays(sc).let { (from, to) -> CreatorDataScopeBean(sc.name, from, to) } }
        }
        get("api/creator/revenueData", true) {
            val total = store.ledger(creator()).filter { it.changeType != "WITHDRAW" }.fold(java.math.BigDecimal.ZERO) { sum, f -> sum + f.changeAmount }
            RevenueDataBean(store.revenueOn(user, 0).toPlainString(), store.revenueOn(user, 1).toPlainString(), total.setScale(2).toPlainString())
        }
        get("api/creator/flowList", true) {
            val from = q("startTime")
            val to = q("endTime")
            page(store.ledger(creator()).filter { f ->
                (q("changeType") == null || f.changeType == q("changeType")) && (from == null || to == null || store.within(store.format(f.time), from, to))
            }.sortedByDescending { it.time }.map { f ->
                val amount = if (f.changeType == "WITHDRAW") f.changeAmount.abs().negate() else f.changeAmount
                CreatorFlowBean(f.description, f.changeType, amount.toDouble(), store.format(f.time))
            })
        }
        get("api/creator/statistics", true) {
            val s = store.series(q("seriesId") ?: throw ApiError(400, "Missing seriesId"))
            if (s.userId != creator().userId) throw ApiError(403, "Not your series")
            val from = q("startTime") ?: throw ApiError(400, "Missing startTime")
            val to = q("endTime") ?: throw ApiError(400, "Missing endTime")
            val episodes = (1..s.episodeCount).map { store.episodeId(s, it) }
            val unlocks = store.flows.filter { it.seriesId == s.seriesId && it.payType == "series" && store.within(store.format(it.time), from, to) }
            val revenue = store.ledger(user).filter { it.seriesId == s.seriesId && it.changeType != "WITHDRAW" && store.within(store.format(it.time), from, to) }
            listOf(
                CreatorStatisticItemBean("Comments", store.comments.count { it.episode in episodes && store.within(it.createTime, from, to) }.toLong()),
                CreatorStatisticItemBean("Unlocks", unlocks.size.toLong()),
                CreatorStatisticItemBean("Gift points", store.rewards.filter { it.seriesId == s.seriesId && store.within(store.format(it.time), from, to) }.sumOf { it.points }.toLong()),
                CreatorStatisticItemBean("Revenue", revenue.fold(java.math.BigDecimal.ZERO) { sum, f -> sum + f.changeAmount }.toLong()),
            )
        }

        // ---- messages
        get("api/message/my/list", true) {
            val type = q("messageType")?.toIntOrNull()
            page(mine().filter { type == null || it.messageType == type }.asReversed().map { m ->
                val from = m.fromUserId?.let { store.users[it] }
                // A comment message names the comment, its parent and its thread's root, also in targetExtra;
                // a creator notice (type 7) names its series there.
                val c = store.comments.firstOrNull { m.targetType == "comment" && it.commentId.toString() == m.targetId }
                val extra = c?.let { gson.toJson(mapOf("commentId" to it.commentId.toString(), "parentId" to it.parentId?.toString(), "rootCommentId" to it.rootId?.toString(), "episodeId" to it.episode)) }
                    ?: store.seriesOfMessage(m)?.takeIf { m.messageType == 7 }?.let { gson.toJson(mapOf("seriesId" to it.seriesId)) }
                MyMessageBean(
                    m.messageId.toString(), m.messageType, m.title, m.content, m.createTime, m.isRead, m.targetType, m.targetId,
                    extra, m.episodeId, m.fromUserId, from?.nickname, from?.avatar, store.seriesOfMessage(m)?.let { store.seriesVo(it, user, base) },
                    c?.commentId?.toString(), c?.parentId?.toString(), c?.rootId?.toString(),
                )
            })
        }
        get("api/message/getTypeUnreadCount", true) {
            mine().groupBy { it.messageType }.toSortedMap().map { (type, list) -> MessageTypeUnreadCountBean(type, list.count { it.isRead == 0 }) }
        }
        post("api/message/markMessageTypeRead", true) {
            val type = body(MarkMessageTypeReadParam::class.java).messageType
            mine().filter { it.messageType == type }.forEach { it.isRead = 1 }
            null
        }
        post("api/message/markAllRead", true) { mine().forEach { it.isRead = 1 }; null }
        post("api/message/markRead/{messageId}", true) {
            (mine().firstOrNull { it.messageId.toString() == v("messageId") } ?: throw ApiError(404, "Message not found")).isRead = 1
            null
        }

        // ---- sign-in and points
        get("api/signin/info", true) {
            val week = store.seed.signInPoints.ifEmpty { throw ApiError(404, "No sign-in here") }
            val signed = store.signedInWeek(user)
            // The next sign-in fills day `next` (1-based); the next gift is the first gift day from there.
            val next = if (signed == week.size) 1 else signed + 1
            val gift = week.min()
            val nextGift = (next..week.size).firstOrNull { week[it - 1] > gift } ?: next
            SignInInfoBean(
                store.seed.signInDescription, user.points.toLong(), store.streak(user),
                nextGift - next + if (store.signedToday(user)) 1 else 0, week[nextGift - 1],
                week.mapIndexed { i, p -> SignInDayBean(i + 1, p, i < signed, i + 1 == nextGift) },
            )
        }
        post("api/signin/doSignIn", true) { DoSignInBean(store.signIn(user), store.streak(user)) }
        get("api/signin/getTask", true) { store.tasks(user) }
        get("api/user/pointsFlow/list", true) {
            // transactionType INCOME keeps the points earned, EXPENSE (CONSUME in another version) the points spent; without it every entry is listed.
            val sign = when (q("transactionType")) { "INCOME" -> 1; "EXPENSE", "CONSUME" -> -1; else -> null }
            page(store.pointFlows.filter { it.userId == user.userId && (sign == null || it.amount.sign == sign) }.asReversed().map { PointsFlowBean(it.description, it.amount, store.format(it.time)) })
        }

        // ---- popups and services
        get("api/popup/list") {
            val done = viewer?.let { store.popupsDone[it.userId] }.orEmpty()
            store.seed.popups.filter { it.popupId !in done }.sortedBy { it.sort }
        }
        for (path in listOf("api/popup/recordClick/{popupId}", "api/popup/recordShow/{popupId}")) {
            post(path) {
                val popup = store.seed.popups.firstOrNull { it.popupId.toString() == v("popupId") } ?: throw ApiError(404, "Popup not found")
                if (path.contains("Click")) viewer?.let { store.popupsDone.getOrPut(it.userId) { hashSetOf() }.add(popup.popupId) }
                else store.popupShows.merge(popup.popupId, 1, Int::plus)
                null
            }
        }
        get("api/more-service/active") { store.seed.moreServices }
        get("api/series/v2/getIndex") {
            // Filter groups built from the series of the type: tags, status and paid or free (the app puts each group's title first as its "any" choice).
            val list = store.series.values.filter { q("type") == null || it.type == q("type") }
            fun group(key: String, title: String, options: List<Pair<String, String>>) =
                FilterIndexBean(key, title, false, options.distinct().map { FilterOptionBean(it.first, it.second) })
            listOf(
                group("tagId", "Genre", list.flatMap { store.tagsOf(it) }.map { it.id.orEmpty() to it.name.orEmpty() }),
                group("serializationStatus", "Status", list.map { it.serializationStatus to it.serializationStatus.replaceFirstChar { c -> c.uppercase() } }),
                group("billingMode", "Price", list.map { it.billingMode.toString() to if (it.billingMode == 0) "Free" else "Paid" }),
            )
        }

        // ---- feedback: the user's reports and the replies in their threads
        get("api/feedback/type/list") { store.seed.feedbackTypes }
        post("api/feedback/submit", true) {
            val p = body(FeedbackSubmitParam::class.java)
            if (p.content.isBlank()) throw ApiError(500, "Feedback is empty")
            val type = store.seed.feedbackTypes.firstOrNull { it.dictValue == p.category } ?: throw ApiError(500, "Unknown feedback type")
            store.feedback.add(Feedback(store.newId().toString(), user.userId, type.dictValue, type.dictLabel, p.content.trim(), p.attach, store.now()))
            null
        }
        get("api/feedback/my/list", true) { page(store.feedback.filter { it.userId == user.userId }.asReversed().map { store.feedbackBean(it) }) }
        get("api/feedback/detail/{feedbackId}", true) {
            val f = store.feedback(user, v("feedbackId"))
            FeedbackDetailBean(store.feedbackBean(f), f.replies.map { FeedbackDetailBean.Reply(it.userId, it.content, store.attachments(it.attach), it.createTime) })
        }
        post("api/feedback/reply", true) {
            val p = body(FeedbackReplyParam::class.java)
            if (p.content.isBlank()) throw ApiError(500, "Reply is empty")
            store.feedback(user, p.feedbackId).replies.add(Feedback(store.newId().toString(), user.userId, "", "", p.content.trim(), p.attach, store.now()))
            null
        }

        // ---- coins: packages and orders; no payment service, so no order is ever paid
        get("api/recharge/coin/list") { store.seed.coinPackages.map { it.copy(totalCoinAmount = it.coinAmount + it.giftCoinAmount) } }
        post("api/recharge/coin/createOrder", true) {
            val p = body(CoinCreateOrderParam::class.java)
            val pack = store.seed.coinPackages.firstOrNull { it.coinId == p.coinId } ?: throw ApiError(404, "No such coin package")
            val channel = store.seed.paymentChannels.flatMap { it.channels.orEmpty() }.firstOrNull { it.channelId == p.channelId }
                ?: throw ApiError(404, "No such payment channel")
            val o = Order(store.newId(), user.userId, pack.coinId, "${pack.coinAmount + pack.giftCoinAmount} coins", channel.channelName, System.currentTimeMillis())
            store.orders.add(o)
            CoinCreateOrderBean(o.orderId, "${base}pay/${o.orderId}", "h5")
        }
        // The order's pay page: it only says that the order stays unpaid.
        get("pay/{orderId}") {
            val o = store.orders.firstOrNull { it.orderId.toString() == v("orderId") } ?: throw ApiError(404, "Order not found")
            WebPage("<html><body><p>Order R${o.orderId}: ${o.productName} through ${o.channelName}.</p>" +
                "<p>No payment service stands behind this server: the order stays unpaid.</p></body></html>")
        }
        get("api/recharge/myOrders", true) { page(store.orders.filter { it.userId == user.userId }.asReversed().map { order(it) }) }
        get("api/recharge/query/{orderId}", true) {
            order(store.orders.firstOrNull { it.userId == user.userId && it.orderId.toString() == v("orderId") } ?: throw ApiError(404, "Order not found"))
        }
    }

    init {
        // ---- coin cards from the seed: looked up, then redeemed once
        post("api/card/query/{cardNo}", true) { store.coinCard(v("cardNo")).let { CoinCardQueryBean(it.cardNo, it.coinAmount, 0, it.expireTime) } }
        post("api/card/redeem/{cardNo}", true) { CoinCardRedeemBean(store.redeemCard(user, v("cardNo")), null) }

        // ---- redeem codes from the seed: each unlocks its series for the first account that redeems it
        get("api/cdkey/query/{cdKey}", true) {
            val key = store.cdKey(v("cdKey"))
            val s = store.series(key.seriesId)
            val refusal = store.cdKeyRefusal(user, key)
            CdKeyQueryBean(key.cdKey, s.seriesId.toLong(), s.title, "${base}media/cover/${s.seriesId}.jpg", s.type, refusal == null, refusal)
        }
        post("api/cdkey/redeem/{cdKey}", true) { history(store.redeemCdKey(user, v("cdKey"))) }
        get("api/cdkey/history", true) { page(store.redeemedKeys.filterValues { it.first == user.userId }.keys.reversed().map { history(store.cdKey(it)) }) }
    }

    companion object {
        const val DEFAULT_SEED = "stubs/backend/seed.json"

        /** Runs the server: arguments are the port (default 8080) and the seed file. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(File(args.getOrElse(1) { DEFAULT_SEED })).start(args.getOrNull(0)?.toInt() ?: 8080)
            println("Stand-in backend listening at ${server.baseUrl}")
        }
    }
}
