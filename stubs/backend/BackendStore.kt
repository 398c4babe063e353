// A stand-in for the app's backend, which no one serves to this build: the in-memory data of
// backend.StandInServer and the work each endpoint does on it. Series, home columns and accounts come
// from the seed file (stubs/backend/seed.json); everything else grows from the requests.
package backend

import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.bean.SeriesVo
import com.talvatro.tianju.network.bean.Tag
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.network.bean.VideoAssetsBean
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** An answer other than success: the server replies with this code and message. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

class User(
    var userId: String = "",
    var email: String = "",
    var mobile: String? = null,
    var password: String = "",
    var nickname: String = "",
    var signature: String? = null,
    var avatar: String? = null,
    var gender: Int? = null,
    var birthday: String? = null,
    var isCreator: Int = 0,
    var coins: BigDecimal = BigDecimal.ZERO,
    var points: Int = 0,
)

class Series(
    var seriesId: String = "",
    var userId: String = "",
    var title: String = "",
    var description: String = "",
    var type: String = "manju",
    var language: String = "en",
    var tags: List<String> = emptyList(),
    var billingMode: Int = 0,
    var price: String = "0",
    var freeEpisodes: Int = 0,
    var episodeCount: Int = 0,
    var episodeSeconds: Int = 60,
    var serializationStatus: String = "",
    var isUnique: Int = 0,
    var playCount: Int = 0,
    var likeBase: Int = 0,
    var collectBase: Int = 0,
    var publishedAt: String = "",
    var coverLabels: String? = null,
    var albumId: String? = null,
)

class Column(
    var columnId: String = "",
    var columnName: String = "",
    var type: String = "",
    var layout: String = "",
    var order: String? = null,
    var tagId: String? = null,
)

/** A banner: type 0 opens its series, 1 the coin recharge screen, 2 its album (the series of albumId). */
class Banner(var id: String = "", var type: Int = 0, var title: String = "", var seriesId: String = "", var albumId: String? = null, var dataType: String = "")

class Comment(
    var commentId: Long = 0,
    var userId: String = "",
    var episode: String? = null,
    var creatorUserId: String? = null,
    var content: String = "",
    var createTime: String = "",
    /** In the seed: the index of the seed comment this one answers. */
    var replyTo: Int? = null,
    var parentId: Long? = null,
    var rootId: Long? = null,
    var level: Int = 1,
    var pinned: Boolean = false,
    val likes: MutableSet<String> = linkedSetOf(),
)

class Message(
    var messageId: Long = 0,
    var userId: String = "",
    var messageType: Int = 1,
    var title: String? = null,
    var content: String = "",
    var createTime: String = "",
    var isRead: Int = 0,
    var targetType: String? = null,
    var targetId: String = "",
    var episodeId: String? = null,
    var fromUserId: String? = null,
)

class Seed(
    var users: List<User> = emptyList(),
    var follows: List<List<String>> = emptyList(),
    var tags: List<Tag> = emptyList(),
    var series: List<Series> = emptyList(),
    var columns: List<Column> = emptyList(),
    var banners: List<Banner> = emptyList(),
    var splash: List<String> = emptyList(),
    var coinPackages: List<com.talvatro.tianju.network.bean.CoinPackageBean> = emptyList(),
    /** The ways to pay for a coin package; orders made through them stay unpaid (no payment service here). */
    var paymentChannels: List<com.talvatro.tianju.network.bean.PaymentChannelGroupBean> = emptyList(),
    var configs: Map<String, String> = emptyMap(),
    var locales: List<com.talvatro.tianju.network.bean.LocaleBean> = emptyList(),
    var appVersion: com.talvatro.tianju.network.bean.AppUpdateInfoBean? = null,
    var comments: List<Comment> = emptyList(),
    var messages: List<Message> = emptyList(),
    var popups: List<com.talvatro.tianju.network.bean.PopupBean> = emptyList(),
    var moreServices: List<com.talvatro.tianju.network.bean.MoreServiceBean> = emptyList(),
    /** Points of each day of the sign-in week; the days above the least are the gift days. */
    var signInPoints: List<Int> = emptyList(),
    var signInDescription: String? = null,
    /** The daily tasks of the sign-in screen; each watch stage is done once the day's watched seconds reach it. */
    var signInTasks: List<com.talvatro.tianju.network.bean.SignInTaskBean> = emptyList(),
    var feedbackTypes: List<com.talvatro.tianju.network.bean.FeedbackTypeBean> = emptyList(),
    var reportOptions: List<com.talvatro.tianju.network.bean.CommentReportOptionBean> = emptyList(),
    var gifts: List<com.talvatro.tianju.network.bean.SeriesRewardGiftBean> = emptyList(),
    /** The creator's share of the price of each unlock of their series. */
    var commissionRate: BigDecimal = BigDecimal.ZERO,
    var creatorFlows: List<CreatorFlow> = emptyList(),
    var creatorScopes: List<CreatorScope> = emptyList(),
    var coinCards: List<CoinCard> = emptyList(),
    var cdKeys: List<CdKey> = emptyList(),
)

/** A line of a creator's ledger: ORDER_COMMISSION (their share of an unlock of their series) or WITHDRAW (money out). */
class CreatorFlow(
    var userId: String = "",
    var seriesId: String? = null,
    var changeType: String = "ORDER_COMMISSION",
    var changeAmount: BigDecimal = BigDecimal.ZERO,
    var description: String = "",
    /** In the seed: how many days before the server started the line was written. */
    var daysAgo: Int = 0,
    var time: Long = 0,
)

/** A span the creator screens count over, in days before today (0 today). */
class CreatorScope(var name: String = "", var fromDaysAgo: Int = 0, var toDaysAgo: Int = 0)

/** A redeem code: it unlocks its series for the first account that redeems it. */
class CdKey(var cdKey: String = "", var seriesId: String = "")

/** A coin card: its number adds coinAmount coins to the first account that redeems it. */
class CoinCard(var cardNo: String = "", var coinAmount: Int = 0, var expireTime: String? = null)

class Record(val seriesId: String, var episodeId: String, var progress: Int, var time: Long)
class CoinFlow(val userId: String, val flowNo: String, val amount: BigDecimal, val description: String, val payType: String, val time: Long, val seriesId: String?)
class Feedback(
    val feedbackId: String, val userId: String, val category: String, val categoryName: String, val content: String,
    val attach: String?, val createTime: String, val replies: MutableList<Feedback> = ArrayList(),
)
class Reward(val userId: String, val seriesId: String, val giftName: String, val points: Int, val time: Long, val requestId: String)
class PointFlow(val userId: String, val amount: Long, val description: String, val time: Long)
class Order(val orderId: Long, val userId: String, val coinId: Long, val productName: String, val channelName: String, val time: Long)

/** The stand-in's data. The server calls it from one thread at a time. */
class BackendStore(val seed: Seed) {
    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()
    val emailCodes = HashMap<String, String>()
    /** users who passed a code check and may now set a new password once */
    val verified = HashSet<String>()
    val series = LinkedHashMap<String, Series>()
    /** user id to the user ids it follows */
    val follows = HashMap<String, MutableSet<String>>()
    /** user id to the series ids it collected, in collect order */
    val collects = HashMap<String, LinkedHashSet<String>>()
    /** (user id, series id) to when the user last saw the series' updates: when it collected or opened it */
    val updatesSeen = HashMap<Pair<String, String>, Long>()
    /** user id to the episode ids it liked, in like order */
    val likes = HashMap<String, LinkedHashSet<String>>()
    val purchases = HashMap<String, MutableSet<String>>()
    val history = HashMap<String, LinkedHashMap<String, Record>>()
    val comments = ArrayList<Comment>()
    val messages = ArrayList<Message>()
    val flows = ArrayList<CoinFlow>()
    val orders = ArrayList<Order>()
    val configs = HashMap<String, MutableMap<String, String>>()
    val pointFlows = ArrayList<PointFlow>()
    /** (user id, day yyyy-MM-dd) to the seconds of episodes the user watched that day, as the players report them */
    val watchSeconds = HashMap<Pair<String, String>, Int>()
    /** user id to the days (yyyy-MM-dd) it signed in */
    val signIns = HashMap<String, MutableSet<String>>()
    /** user id to the popups it opened or closed */
    val popupsDone = HashMap<String, MutableSet<Long>>()
    /** popup id to the times the app reported it shown */
    val popupShows = HashMap<Long, Int>()
    val uploads = HashMap<String, ByteArray>()
    /** series id to the times the app reported it shown */
    val exposures = HashMap<String, Int>()
    /** risk events and exception logs the app sent */
    val reports = ArrayList<String>()
    val feedback = ArrayList<Feedback>()
    /** (user id, comment id) of every report */
    val reported = HashSet<Pair<String, Long>>()
    val rewards = ArrayList<Reward>()
    val applications = HashMap<String, com.talvatro.tianju.network.bean.CreatorApplicationBean>()
    val creatorFlows = ArrayList<CreatorFlow>()
    /** card number to the user id that redeemed it */
    val redeemedCards = HashMap<String, String>()
    /** redeem code to who redeemed it and when */
    val redeemedKeys = LinkedHashMap<String, Pair<String, Long>>()
    private var nextId = 100_000L

    init {
        seed.users.forEach { users[it.userId] = it }
        seed.follows.forEach { follows.getOrPut(it[0]) { linkedSetOf() }.add(it[1]) }
        seed.series.forEach { series[it.seriesId] = it }
        seed.comments.forEach { c ->
            c.commentId = newId()
            c.replyTo?.let { i ->
                val parent = seed.comments[i]
                c.parentId = parent.commentId
                c.rootId = parent.rootId ?: parent.commentId
                c.level = if (parent.level == 1) 2 else 3
            }
            comments.add(c)
        }
        seed.messages.forEach { it.messageId = newId(); messages.add(it) }
        seed.creatorFlows.forEach { it.time = System.currentTimeMillis() - it.daysAgo * 86_400_000L; creatorFlows.add(it) }
    }

    fun newId(): Long = nextId++

    fun now(): String = format(System.currentTimeMillis())

    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))

    // ---- accounts

    fun userOf(token: String?): User? = token?.let { tokens[it] }?.let { users[it] }

    fun userById(userId: String): User = users[userId] ?: throw ApiError(404, "User not found")

    /** The user whose e-mail address or mobile number account is. */
    fun byAccount(account: String): User? = account.trim().let { a -> users.values.firstOrNull { it.email.equals(a, true) || it.mobile == a } }

    fun issueToken(user: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = user.userId }

    /** A verification code for an e-mail address or mobile number. */
    fun sendCode(account: String): String {
        if (!account.contains("@") && !account.trim().matches(Regex("\\d{5,15}"))) throw ApiError(500, "Invalid e-mail address or mobile number")
        val code = (100000 + (Math.random() * 900000).toInt()).toString()
        emailCodes[account.trim().lowercase()] = code
        // No mail or text message leaves this machine: the code is written to the server's log.
        println("[stand-in backend] verification code for $account: $code")
        return code
    }

    fun checkCode(account: String, code: String) {
        if (emailCodes[account.trim().lowercase()] != code.trim()) throw ApiError(500, "Wrong verification code")
    }

    /** A new account under an e-mail address or a mobile number. */
    fun register(account: String, password: String): User {
        if (byAccount(account) != null) throw ApiError(500, "This account is already registered")
        val a = account.trim()
        val user = if (a.contains("@")) User(newId().toString(), a, password = password, nickname = a.substringBefore('@'))
        else User(newId().toString(), "", a, password, "User " + a.takeLast(4))
        users[user.userId] = user
        emailCodes.remove(a.lowercase())
        notify(user.userId, 1, "Welcome", "Your account is ready. Enjoy the shows!", null, "", null)
        return user
    }

    fun checkPassword(password: String?) {
        if (password == null || password.length < 6) throw ApiError(500, "The password needs at least 6 characters")
    }

    fun deleteUser(user: User) {
        users.remove(user.userId)
        tokens.values.removeAll { it == user.userId }
        follows.remove(user.userId)
        follows.values.forEach { it.remove(user.userId) }
    }

    fun isFollowing(userId: String?, target: String) = userId != null && follows[userId]?.contains(target) == true

    fun fans(userId: String) = follows.filterValues { userId in it }.keys

    fun userInfo(user: User, viewer: User?, self: Boolean): UserInfoBean {
        val works = series.values.filter { it.userId == user.userId }
        val workEpisodes = works.flatMap { s -> (1..s.episodeCount).map { episodeId(s, it) } }
        return UserInfoBean(
            userId = user.userId, username = user.email.ifEmpty { user.mobile }.takeIf { self }, nickname = user.nickname,
            avatar = user.avatar, signature = user.signature, mobile = user.mobile.takeIf { self }, email = user.email.ifEmpty { null }.takeIf { self },
            gender = user.gender, birthday = user.birthday, inviteCode = if (self) "I" + user.userId else null,
            isCreator = user.isCreator, isFollow = if (isFollowing(viewer?.userId, user.userId)) 1 else 0,
            followCount = follows[user.userId]?.size ?: 0, fansCount = fans(user.userId).size,
            likeCount = works.sumOf { it.likeBase } + likes.values.sumOf { l -> l.count { it in workEpisodes } },
            playNumCount = works.sumOf { it.playCount }, workNum = works.size,
            commentNumCount = comments.count { it.episode in workEpisodes },
            coinsBalance = if (self) user.coins.setScale(2).toPlainString() else null,
            pointsBalance = if (self) user.points.toString() else null,
            commissionBalance = if (self && user.isCreator == 1) commissionBalance(user).toPlainString() else null,
        )
    }

    // ---- series and episodes

    fun series(seriesId: String): Series = series[seriesId] ?: throw ApiError(404, "Series not found")

    fun episodeId(s: Series, number: Int) = s.seriesId + number.toString().padStart(2, '0')

    /** The series and episode number an episode id names. */
    fun episode(episodeId: String): Pair<Series, Int> {
        val s = series[episodeId.dropLast(2)]
        val n = episodeId.takeLast(2).toIntOrNull()
        if (s == null || n == null || n !in 1..s.episodeCount) throw ApiError(404, "Episode not found")
        return s to n
    }

    fun tagsOf(s: Series) = s.tags.mapNotNull { id -> seed.tags.firstOrNull { it.id == id } }

    fun collectNum(s: Series) = s.collectBase + collects.values.count { s.seriesId in it }

    fun isCollected(user: User?, s: Series) = user != null && collects[user.userId]?.contains(s.seriesId) == true

    /** The update mark of a collected series: it was updated after the user last saw it (never, if not recorded). */
    fun hasUpdate(user: User?, s: Series) = user != null && isCollected(user, s) && s.publishedAt > format(updatesSeen[user.userId to s.seriesId] ?: 0)

    fun purchased(user: User?, s: Series) = user != null && purchases[user.userId]?.contains(s.seriesId) == true

    fun allowed(user: User?, s: Series, n: Int) = s.billingMode == 0 || n <= s.freeEpisodes || purchased(user, s)

    fun seriesVo(s: Series, user: User?, base: String) = SeriesVo(
        seriesId = s.seriesId, title = s.title, coverUrl = "${base}media/cover/${s.seriesId}.jpg", description = s.description,
        language = s.language, type = s.type, price = s.price, collectNum = collectNum(s), playCount = s.playCount,
        episodeCount = s.episodeCount, billingMode = s.billingMode, isUnique = s.isUnique, isCollected = isCollected(user, s),
        serializationStatus = s.serializationStatus, heatValue = heat(s), tags = tagsOf(s), userId = s.userId,
        isFollow = if (isFollowing(user?.userId, s.userId)) 1 else 0,
        createUserInfo = users[s.userId]?.let { userInfo(it, user, false) },
    )

    fun seriesBean(s: Series, user: User?, base: String, withEpisode: Boolean = false) = SeriesListBean(
        coverUrl = "${base}media/cover/${s.seriesId}.jpg", description = s.description, language = s.language,
        seriesId = s.seriesId, title = s.title, price = s.price, collectNum = collectNum(s), playCount = s.playCount,
        episodeCount = s.episodeCount, billingMode = s.billingMode, isUnique = s.isUnique, isCollect = isCollected(user, s),
        isSeriesPurchased = purchased(user, s), type = s.type, serializationStatus = s.serializationStatus,
        tags = tagsOf(s), createUserInfo = users[s.userId]?.let { userInfo(it, user, false) },
        isFollow = if (isFollowing(user?.userId, s.userId)) 1 else 0, seriesUpdateTime = s.publishedAt,
        hasUpdate = hasUpdate(user, s), heatValue = heat(s), planEpisodeCount = s.episodeCount, publishedAt = s.publishedAt,
        createTime = s.publishedAt, coverLabels = s.coverLabels,
        recommendedEpisode = if (withEpisode) episodeBean(s, nextEpisode(user, s), user, base, false) else null,
    )

    fun episodeBean(s: Series, n: Int, user: User?, base: String, withSeries: Boolean = true): SeriesEpisodeList {
        val id = episodeId(s, n)
        val allowed = allowed(user, s, n)
        val url = if (allowed) "${base}media/video/$id.mp4" else ""
        return SeriesEpisodeList(
            episodeId = id, seriesId = s.seriesId, episodeNumber = n, title = "${s.title} $n",
            description = s.description, language = s.language, releaseDate = s.publishedAt, videoId = id,
            duration = s.episodeSeconds.toString(), originalFileUrl = url, originalFilePlayUrl = url,
            playCount = s.playCount / s.episodeCount.coerceAtLeast(1),
            likeCount = likes.values.count { id in it } + if (n == 1) s.likeBase else 0,
            commentCount = comments.count { it.episode == id },
            isLike = if (user != null && likes[user.userId]?.contains(id) == true) 1 else 0, isAllowPlay = allowed,
            episodeSources = if (allowed) listOf(VideoAssetsBean(url, "720p", s.episodeSeconds.toString())) else emptyList(),
            series = if (withSeries) seriesBean(s, user, base) else null,
            seriesVo = if (withSeries) seriesVo(s, user, base) else null,
        )
    }

    /** The episode a user continues with: the one after the last watched to the end, else the first. */
    fun nextEpisode(user: User?, s: Series): Int {
        val r = user?.let { history[it.userId]?.get(s.seriesId) } ?: return 1
        val n = episode(r.episodeId).second
        return if (r.progress >= s.episodeSeconds - 1 && n < s.episodeCount) n + 1 else n
    }

    /** Plays, collects, likes and comments, newer series weighted up. */
    fun heat(s: Series): Double {
        val ids = (1..s.episodeCount).map { episodeId(s, it) }
        return s.playCount + 5.0 * collectNum(s) + 2.0 * (s.likeBase + likes.values.sumOf { l -> l.count { it in ids } }) +
            3.0 * comments.count { it.episode in ids }
    }

    fun purchase(user: User, s: Series) {
        if (s.billingMode == 0) throw ApiError(500, "This series is free")
        if (purchased(user, s)) throw ApiError(500, "Already purchased")
        val price = BigDecimal(s.price)
        if (user.coins < price) throw ApiError(500, "Not enough coins")
        user.coins -= price
        purchases.getOrPut(user.userId) { hashSetOf() }.add(s.seriesId)
        flows.add(CoinFlow(user.userId, "F" + newId(), price.negate(), "Unlocked ${s.title}", "series", System.currentTimeMillis(), s.seriesId))
        creatorFlows.add(CreatorFlow(s.userId, s.seriesId, "ORDER_COMMISSION", (price * seed.commissionRate).setScale(2, java.math.RoundingMode.HALF_UP),
            "${user.nickname} unlocked ${s.title}", time = System.currentTimeMillis()))
    }

    fun record(user: User, episodeId: String, progress: Int) {
        val (s, _) = episode(episodeId)
        val records = history.getOrPut(user.userId) { LinkedHashMap() }
        val r = records.remove(s.seriesId)
        if (r?.episodeId != episodeId) s.playCount++
        records[s.seriesId] = Record(s.seriesId, episodeId, progress.coerceAtLeast(0), System.currentTimeMillis())
    }

    /** A seeded card that is still to be redeemed. */
    fun coinCard(cardNo: String): CoinCard {
        val card = seed.coinCards.firstOrNull { it.cardNo.equals(cardNo.trim(), true) } ?: throw ApiError(404, "No such coin card")
        if (card.cardNo in redeemedCards) throw ApiError(500, "This coin card has already been redeemed")
        if (card.expireTime != null && card.expireTime!! < now()) throw ApiError(500, "This coin card has expired")
        return card
    }

    /** Redeems a card once: its coins go to the user, with a CARD_REDEEM flow. */
    fun redeemCard(user: User, cardNo: String): Int {
        val card = coinCard(cardNo)
        redeemedCards[card.cardNo] = user.userId
        user.coins += card.coinAmount.toBigDecimal()
        flows.add(CoinFlow(user.userId, "F" + newId(), card.coinAmount.toBigDecimal(), "Coin card ${card.cardNo}", "CARD_REDEEM", System.currentTimeMillis(), null))
        return card.coinAmount
    }

    fun cdKey(code: String): CdKey = seed.cdKeys.firstOrNull { it.cdKey.equals(code.trim(), true) } ?: throw ApiError(404, "No such redeem code")

    /** Why user can't redeem the code, or null when it can. */
    fun cdKeyRefusal(user: User, key: CdKey): String? = when {
        key.cdKey in redeemedKeys -> "This redeem code has already been used"
        purchased(user, series(key.seriesId)) -> "You already have this series"
        else -> null
    }

    /** Redeems a code once: its series is unlocked for the user. */
    fun redeemCdKey(user: User, code: String): CdKey {
        val key = cdKey(code)
        cdKeyRefusal(user, key)?.let { throw ApiError(500, it) }
        redeemedKeys[key.cdKey] = user.userId to System.currentTimeMillis()
        purchases.getOrPut(user.userId) { hashSetOf() }.add(key.seriesId)
        return key
    }

    // ---- daily sign-in and points

    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + offset * 86_400_000L))

    fun signedToday(user: User) = signIns[user.userId]?.contains(day(0)) == true

    /** Days signed in a row, ending today or, if not signed yet today, yesterday. */
    fun streak(user: User): Int {
        val days = signIns[user.userId].orEmpty()
        var n = 0
        val from = if (signedToday(user)) 0 else -1
        while (day(from - n) in days) n++
        return n
    }

    /** How many days of the current sign-in week are signed. */
    fun signedInWeek(user: User): Int {
        val c = streak(user)
        val week = seed.signInPoints.size.coerceAtLeast(1)
        return if (signedToday(user)) (c - 1) % week + 1 else c % week
    }

    fun watchedToday(user: User) = watchSeconds[user.userId to day(0)] ?: 0

    /** Adds watched seconds to the user's day; each watch stage the day's total reaches adds its points, once. */
    fun watch(user: User, seconds: Int) {
        val before = watchedToday(user)
        val after = before + seconds.coerceAtLeast(0)
        watchSeconds[user.userId to day(0)] = after
        for (task in seed.signInTasks) for (stage in task.watchStages.orEmpty().filter { it.targetSeconds in (before + 1)..after }) {
            user.points += stage.pointsNum
            pointFlows.add(PointFlow(user.userId, stage.pointsNum.toLong(), "${task.taskName}: ${stage.targetSeconds / 60} minutes", System.currentTimeMillis()))
        }
    }

    /** The sign-in tasks as the user's day stands: minutes watched and the stages reached. */
    fun tasks(user: User): List<com.talvatro.tianju.network.bean.SignInTaskBean> {
        val watched = watchedToday(user)
        return seed.signInTasks.map { task ->
            val stages = task.watchStages.orEmpty().map { it.copy(isComplete = watched >= it.targetSeconds) }
            task.copy(todayWatchTime = watched / 60, isComplete = stages.isNotEmpty() && stages.all { it.isComplete }, watchStages = stages)
        }
    }

    fun signIn(user: User): Int {
        if (signedToday(user)) throw ApiError(500, "Already signed in today")
        val points = seed.signInPoints.getOrElse(signedInWeek(user)) { 0 }
        signIns.getOrPut(user.userId) { hashSetOf() }.add(day(0))
        user.points += points
        pointFlows.add(PointFlow(user.userId, points.toLong(), "Daily sign-in, day ${signedInWeek(user)}", System.currentTimeMillis()))
        return points
    }

    // ---- gifts

    /** Series that received gifts, the most points first. */
    fun rewardSeries(): List<Series> = rewards.groupBy { it.seriesId }.entries.sortedByDescending { e -> e.value.sumOf { it.points } }.mapNotNull { series[it.key] }

    /** The givers to a series, the most points first. */
    fun rewardUsers(seriesId: String) = rewards.filter { it.seriesId == seriesId }.groupBy { it.userId }.entries
        .sortedByDescending { e -> e.value.sumOf { it.points } }.mapIndexedNotNull { i, e ->
            users[e.key]?.let { u ->
                com.talvatro.tianju.network.bean.SeriesRewardUserBean(u.userId, i + 1, u.nickname, u.avatar, u.signature, e.value.sumOf { it.points }.toBigDecimal())
            }
        }

    // ---- feedback

    fun feedback(user: User, id: String) = feedback.firstOrNull { it.feedbackId == id && it.userId == user.userId } ?: throw ApiError(404, "Feedback not found")

    /** Attachments are sent as one comma-separated text. */
    fun attachments(attach: String?) = attach?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }

    /** Status 1 once someone other than its author replied, else 0; unread replies are not tracked. */
    fun feedbackBean(f: Feedback) = com.talvatro.tianju.network.bean.FeedbackMyBean(
        f.feedbackId, f.userId, f.category, f.categoryName, f.content, attachments(f.attach),
        if (f.replies.any { it.userId != f.userId }) 1 else 0, f.replies.size, 0, f.createTime,
    )

    // ---- comments

    fun comment(id: String): Comment = comments.firstOrNull { it.commentId.toString() == id } ?: throw ApiError(404, "Comment not found")

    /** The user who may pin and remove comments under this one's content: the series or profile owner. */
    fun ownerOf(c: Comment): String? = c.creatorUserId ?: c.episode?.let { seriesOf(it).userId }

    /** The series a comment's content names: the series itself, or the series of an episode. */
    fun seriesOf(content: String): Series = series[content] ?: episode(content).first

    fun commentBean(c: Comment, viewer: User?, withReplies: Boolean): CommentListBean {
        val author = users[c.userId]
        val replies = comments.filter { it.rootId == c.commentId }
        val owner = ownerOf(c)
        return CommentListBean(
            commentId = c.commentId.toString(), parentId = (c.parentId ?: 0).toString(), contentId = c.episode ?: c.creatorUserId,
            userId = c.userId, nickname = author?.nickname ?: "", avatar = author?.avatar, content = c.content,
            createTime = c.createTime, level = c.level, replyCount = replies.size,
            replyToUserId = c.parentId?.let { p -> comments.firstOrNull { it.commentId == p }?.userId },
            replyToNickname = c.parentId?.let { p -> comments.firstOrNull { it.commentId == p } }?.let { users[it.userId]?.nickname },
            isCreatorReply = if (replies.any { it.userId == owner }) 1 else 0, likeCount = c.likes.size,
            isLike = if (viewer != null && viewer.userId in c.likes) 1 else 0, isPinned = if (c.pinned) 1 else 0,
            replies = if (withReplies) replies.take(2).map { commentBean(it, viewer, false) }.toMutableList() else null,
        )
    }

    fun addComment(user: User, content: String, episode: String?, creatorUserId: String?, parent: Comment?): Comment {
        if (content.isBlank()) throw ApiError(500, "Comment is empty")
        val c = Comment(newId(), user.userId, episode, creatorUserId, content.trim(), now())
        if (parent != null) {
            c.parentId = parent.commentId
            c.rootId = parent.rootId ?: parent.commentId
            c.level = if (parent.level == 1) 2 else 3
            notify(parent.userId, 2, null, c.content, "comment", c.commentId.toString(), episode, user.userId)
        } else {
            ownerOf(c)?.let { notify(it, 2, null, c.content, "comment", c.commentId.toString(), episode, user.userId) }
        }
        comments.add(c)
        return c
    }

    // ---- messages and coins

    /** Adds a message for userId, unless it is the user's own doing. */
    fun notify(userId: String, type: Int, title: String?, content: String, targetType: String?, targetId: String, episodeId: String?, from: String? = null) {
        if (from == userId) return
        messages.add(Message(newId(), userId, type, title, content, now(), 0, targetType, targetId, episodeId, from))
    }

    fun seriesOfMessage(m: Message): Series? = m.episodeId?.let { runCatching { episode(it).first }.getOrNull() }
        ?: series[m.targetId]

    // ---- creators

    /** A scope's first and last day (yyyy-MM-dd). */
    fun scopeDays(scope: CreatorScope) = day(-scope.fromDaysAgo) to day(-scope.toDaysAgo)

    /** Whether a time (yyyy-MM-dd HH:mm:ss) falls on a day from startTime to endTime (dates or date-times). */
    fun within(time: String, startTime: String, endTime: String) = time.take(10) >= startTime.take(10) && time.take(10) <= endTime.take(10)

    fun ledger(user: User) = creatorFlows.filter { it.userId == user.userId }

    fun commissionBalance(user: User): BigDecimal =
        ledger(user).fold(BigDecimal.ZERO) { sum, f -> if (f.changeType == "WITHDRAW") sum - f.changeAmount.abs() else sum + f.changeAmount }.setScale(2)

    /** What a creator earned on one day (days before today), withdrawals left out. */
    fun revenueOn(user: User, daysAgo: Int): BigDecimal = ledger(user).filter { it.changeType != "WITHDRAW" && format(it.time).take(10) == day(-daysAgo) }
        .fold(BigDecimal.ZERO) { sum, f -> sum + f.changeAmount }.setScale(2)
}
