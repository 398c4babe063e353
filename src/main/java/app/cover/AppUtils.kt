/*
 * Keeps the app's language and setup choices in SharedPreferences and provides formatting,
 * preference, toast and device-check helpers from one process-wide object. The language chosen at
 * setup is written by saveCountryAndLanguage, completeInitialSetup or saveLanguage under
 * "Language" and the "initial_setup_*" keys. getCurrentLanguage and getContentLanguage read those
 * keys back, and applyAppLocale or wrapWithLanguage put the result into effect. Episode like and
 * count updates go through recordEvent into EventStore.map and onto EventBus, and applyLikeStates
 * later copies them onto episode lists. isEmulator reads a property dump through
 * getEmulatorProperties and then runs getEmulatorDeniedReason's checks in a fixed order.
 */
package app.cover

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import event.EventBus
import event.EpisodeEvent
import player.EventStore
import app.model.PlaybackSpeed
import sysprops.ProcessReader
import threads.NamedThreadFactory
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import java.lang.reflect.Modifier
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Because this is a Kotlin object, one instance serves the whole process, so lastClickTime and
 * sharedState are shared by every caller on every thread.
 */
object AppUtils {

val mimeTypes: Array<Array<String>> = arrayOf<Array<String>>(
    arrayOf<String>(".3gp", "video/3gpp"),
    arrayOf<String>(".apk", "application/vnd.android.package-archive"),
    arrayOf<String>(".asf", "video/x-ms-asf"),
    arrayOf<String>(".avi", "video/x-msvideo"),
    arrayOf<String>(".bin", "application/octet-stream"),
    arrayOf<String>(".bmp", "image/bmp"),
    arrayOf<String>(".c", "text/plain"),
    arrayOf<String>(".class", "application/octet-stream"),
    arrayOf<String>(".conf", "text/plain"),
    arrayOf<String>(".cpp", "text/plain"),
    arrayOf<String>(".doc", "application/msword"),
    arrayOf<String>(".exe", "application/octet-stream"),
    arrayOf<String>(".gif", "image/gif"),
    arrayOf<String>(".gtar", "application/x-gtar"),
    arrayOf<String>(".gz", "application/x-gzip"),
    arrayOf<String>(".h", "text/plain"),
    arrayOf<String>(".htm", "text/html"),
    arrayOf<String>(".html", "text/html"),
    arrayOf<String>(".jar", "application/java-archive"),
    arrayOf<String>(".java", "text/plain"),
    arrayOf<String>(".jpeg", "image/jpeg"),
    arrayOf<String>(".jpg", "image/jpeg"),
    arrayOf<String>(".js", "application/x-javascript"),
    arrayOf<String>(".log", "text/plain"),
    arrayOf<String>(".m3u", "audio/x-mpegurl"),
    arrayOf<String>(".m4a", "audio/mp4a-latm"),
    arrayOf<String>(".m4b", "audio/mp4a-latm"),
    arrayOf<String>(".m4p", "audio/mp4a-latm"),
    arrayOf<String>(".m4u", "video/vnd.mpegurl"),
    arrayOf<String>(".m4v", "video/x-m4v"),
    arrayOf<String>(".mov", "video/quicktime"),
    arrayOf<String>(".mp2", "audio/x-mpeg"),
    arrayOf<String>(".mp3", "audio/x-mpeg"),
    arrayOf<String>(".mp4", "video/mp4"),
    arrayOf<String>(".mpc", "application/vnd.mpohun.certificate"),
    arrayOf<String>(".mpe", "video/mpeg"),
    arrayOf<String>(".mpeg", "video/mpeg"),
    arrayOf<String>(".mpg", "video/mpeg"),
    arrayOf<String>(".mpg4", "video/mp4"),
    arrayOf<String>(".mpga", "audio/mpeg"),
    arrayOf<String>(".msg", "application/vnd.ms-outlook"),
    arrayOf<String>(".ogg", "audio/ogg"),
    arrayOf<String>(".pdf", "application/pdf"),
    arrayOf<String>(".png", "image/png"),
    arrayOf<String>(".pps", "application/vnd.ms-powerpoint"),
    arrayOf<String>(".ppt", "application/vnd.ms-powerpoint"),
    arrayOf<String>(".prop", "text/plain"),
    arrayOf<String>(".rar", "application/x-rar-compressed"),
    arrayOf<String>(".rc", "text/plain"),
    arrayOf<String>(".rmvb", "audio/x-pn-realaudio"),
    arrayOf<String>(".rtf", "application/rtf"),
    arrayOf<String>(".sh", "text/plain"),
    arrayOf<String>(".tar", "application/x-tar"),
    arrayOf<String>(".tgz", "application/x-compressed"),
    arrayOf<String>(".txt", "text/plain"),
    arrayOf<String>(".wav", "audio/x-wav"),
    arrayOf<String>(".wma", "audio/x-ms-wma"),
    arrayOf<String>(".wmv", "audio/x-ms-wmv"),
    arrayOf<String>(".wps", "application/vnd.ms-works"),
    arrayOf<String>(".xml", "text/plain"),
    arrayOf<String>(".z", "application/x-compress"),
    arrayOf<String>(".zip", "application/zip"),
    arrayOf<String>("", "*/*")
)

val sharedState = SharedState()

/**
 * A blank or whitespace-only stored value counts as unset, so callers get either null or a
 * non-blank string; the value is returned as stored, without normalizing.
 */
fun getStoredLanguage(context: Context): String? {
    val language = getPrefs(context).getString("Language", "")

    return if (language.isNullOrBlank()) null else language
}

/**
 * Both sides are normalized before they are compared. For example, a stored "zh_TW" and a system
 * tag of "zh-Hant-TW" both become "zh_TW", so the result is false.
 */
fun isLanguageChanged(context: Context): Boolean {
    val stored = normalizeLanguage(getCurrentLanguage(context))
    val systemLocales = context.resources.configuration.locales
    // Only the first system locale is used; its BCP 47 dashes become underscores so that
    // normalizeLanguage sees the same form as the stored codes.
    val systemLanguage =
        normalizeLanguage(systemLocales.get(0).toLanguageTag().replace("-", "_"))
    return stored != systemLanguage
}


/**
 * True only when no override is set, setup has not been marked completed, and no language has been
 * saved.
 */
fun needsInitialSetup(context: Context): Boolean {
    if (hasLanguageOverride()) return false
    if (getPrefs(context).getBoolean("initial_setup_completed", false)) return false
    return getStoredLanguage(context).isNullOrBlank()
}

/**
 * Accepts ASCII hex digits only, in either case.
 */
fun isHexDigit(c: Char): Boolean {
    return c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'
}

/**
 * Only the part before the first '-' or '_' decides the result, so any region in the input is
 * dropped and replaced by the fixed one for that language.
 */
fun normalizeLanguage(code: String): String {
    // Example: " pt-PT " becomes "pt_PT", then "pt", which maps to "pt_BR". Any code not listed,
    // including the empty string, maps to "en_US".
    val normalized = code.trim().replace('-', '_').substringBefore('_').lowercase()
    return when (normalized) {
        "en" -> "en_US"
        "zh" -> "zh_TW"
        "es" -> "es_ES"
        "ko" -> "ko_KR"
        "th" -> "th_TH"
        "vi" -> "vi_VN"
        "id", "in" -> "id_ID"
        "ja" -> "ja_JP"
        "pt" -> "pt_BR"
        "fr" -> "fr_FR"
        else -> "en_US"
    }
}

/**
 * The returned context carries the new locale. The process-wide default LocaleList is also
 * replaced, so this call has effects beyond the context it returns.
 */
fun createLocalizedContext(context: Context, languageTag: String): Context {
    val config = Configuration(context.resources.configuration)

    // A tag like "zh_TW" gives language "zh" and country "TW"; any parts after the second are
    // ignored.
    val locale = if (languageTag.contains("_")) {
        val parts = languageTag.split("_")
        java.util.Locale(parts[0], parts[1])
    } else {
        java.util.Locale(languageTag)
    }

    config.setLocale(locale)
    config.setLocales(LocaleList(locale))
    LocaleList.setDefault(LocaleList(locale))

    return context.createConfigurationContext(config)
}

/**
 * Under an override, that language wins over the argument; otherwise the argument is normalized
 * first.
 */
fun wrapWithLanguage(context: Context, language: String): Context {
    val lang = getLanguageOverride()
    return createLocalizedContext(context, lang ?: normalizeLanguage(language))
}

/**
 * The content language is captured before "Language" is rewritten. This matters because
 * getContentLanguage can fall back to the current app language, and without the snapshot the
 * content language would silently follow the new app language.
 */
fun saveLanguage(context: Context, language: String) {
    if (hasLanguageOverride()) return
    val previousContentLanguage = getContentLanguage(context)
    val normalizedLanguage = normalizeLanguage(language)
    getPrefs(context).edit()
        .putString("Language", normalizedLanguage)
        .remove("initial_setup_pending_language")
        .putString("initial_setup_content_language", previousContentLanguage)
        .apply()
}

fun getLanguage(context: Context): String {
    return getCurrentLanguage(context)
}

/**
 * The result is always one of normalizeLanguage's fixed codes and is never null.
 */
fun getCurrentLanguage(context: Context): String {
    val overrideLanguage = getLanguageOverride()
    // The fallback order is: override, then the saved language, then a non-blank pending setup
    // language, then "en_US".
    val language = overrideLanguage
        ?: getStoredLanguage(context)
        ?: getPrefs(context).getString("initial_setup_pending_language", "")?.takeIf { it.isNotBlank() }
        ?: "en_US"

    return normalizeLanguage(language)
}

/**
 * The result can be a country string exactly as stored, not a normalized language code. An
 * override forces "en_US" regardless of what is stored.
 */
fun getContentLanguage(context: Context): String {
    if (hasLanguageOverride()) return "en_US"
    getStoredContentLanguage(context)?.let {
        return it
    }

    val country = getStoredCountry(context)
        ?: getCurrentLanguage(context)
    // The fallback is written back only after setup is completed. This pins the content language
    // from then on, so later app-language changes do not move it.
    if (getPrefs(context).getBoolean("initial_setup_completed", false)) {
        getPrefs(context).edit()
            .putString("initial_setup_content_language", country)
            .apply()
    }
    return country
}

/**
 * Does nothing unless needsInitialSetup is true, so a second call, or a call after a language was
 * saved, leaves the preferences untouched. A null language normalizes from "" to "en_US".
 */
fun completeInitialSetup(context: Context, language: String?) {
    if (!needsInitialSetup(context)) return
    val normalizedLanguage = normalizeLanguage(language.orEmpty())
    // If nothing is stored, the trimmed raw argument is used before its normalized form, so a
    // content language of "pt-PT" stays "pt-PT" while the app language becomes "pt_BR".
    val contentLanguage = getStoredContentLanguage(context)
        ?: getStoredCountry(context)
        ?: language?.trim()?.takeIf { it.isNotEmpty() }
        ?: normalizedLanguage
    // This is read before the edit below, so it reflects the language in effect before setup
    // completes.
    val currentAppLanguage = getCurrentLanguage(context)
    getPrefs(context).edit()
        .putString("initial_setup_content_language", contentLanguage)
        .putString("Language", normalizedLanguage)
        .remove("initial_setup_pending_language")
        .remove("initial_setup_pending_country")
        .putBoolean("initial_setup_completed", true)
        .apply()

    // The locale is pushed to AppCompat only when the language actually changes, which avoids an
    // unneeded locale switch.
    if (normalizeLanguage(currentAppLanguage) != normalizedLanguage) {
        applyAppLocale(normalizedLanguage)
    }
}

/**
 * Events with a blank id are neither stored nor posted.
 */
fun recordEvent(ep: EpisodeEvent) {
    if (ep.id.isBlank()) return

    if (ep.id.isNotBlank()) {
        EventStore.map.let { map ->
            val old = map[ep.id]
            // Each null field in the incoming event keeps the stored value. For example, a stored
            // event with like=true and likeCount=5, followed by an event with likeCount=6, is
            // stored as like=true with likeCount=6.
            val like = ep.like ?: old?.like
            val likeCount = ep.likeCount ?: old?.likeCount
            val commentCount = ep.commentCount ?: old?.commentCount
            map[ep.id] = EpisodeEvent(ep.id, like, likeCount, commentCount)
        }
    }
    // Observers receive the incoming event as posted, not the merged copy kept in EventStore.map,
    // so null fields reach them unfilled.
    EventBus.getInstance().episodeEvents.postValue(ep)
}

/**
 * Mutates the given episodes in place from EventStore.map and calls onUpdated once for each
 * episode that changed, passing its list index. Episodes with no stored event, or whose stored
 * fields are all null, are left alone.
 */
fun applyLikeStates(
    episodes: List<SeriesEpisodeList>,
    onUpdated: (Int, SeriesEpisodeList) -> Unit
) {

    episodes.forEachIndexed { index, episode ->
        val eventEpisode = EventStore.map[episode.episodeId]
        var changed = false
        eventEpisode?.like?.let { like ->
            if ((episode.isLike == 1) != like) {
                episode.isLike = if (like) 1 else 0
                changed = true
            }
        }
        eventEpisode?.likeCount?.let { likeCount ->
            if (episode.likeCount != likeCount) {
                episode.likeCount = likeCount
                changed = true
            }
        }
        eventEpisode?.commentCount?.let { commentCount ->
            if (episode.commentCount != commentCount) {
                episode.commentCount = commentCount
                changed = true
            }
        }
        if (changed) {
            onUpdated(index, episode)
        }
    }

}

/**
 * Example: "pt_BR" becomes the tag "pt-BR", which AppCompatDelegate.setApplicationLocales applies
 * as the app's locale list.
 */
fun applyAppLocale(language: String) {
    val lang = getLanguageOverride() ?: normalizeLanguage(language)
    val normalizedTag = lang.replace("_", "-")
    val locales = LocaleListCompat.forLanguageTags(normalizedTag)
    AppCompatDelegate.setApplicationLocales(locales)
}

/**
 * Trimmed; empty or missing gives null.
 */
fun getStoredContentLanguage(context: Context): String? {
    val country = getPrefs(context).getString("initial_setup_content_language", "")?.trim()
    return country?.takeIf { it.isNotEmpty() }
}

/**
 * Returns the trimmed text pretty-printed with a 4-space indent when it starts with '{' or '['.
 * Any other text is returned trimmed and unchanged.
 */
fun formatJson(json: String): String {
    if (TextUtils.isEmpty(json)) return "Empty/Null json content"
    var trimmed = json
    return try {
        var start = 0
        var end = json.length - 1
        var sawContent = false
        // The loop first advances start past characters with code ≤ 32, then, once content is
        // found, walks end back. Text made only of whitespace ends as "" and is returned
        // unchanged.
        while (start <= end) {
            val char = json[if (!sawContent) start else end]
            val isWhitespace = char.code <= 32
            if (!sawContent) {
                if (!isWhitespace) sawContent = true else start++
            } else {
                if (isWhitespace) end-- else break
            }
        }
        trimmed = json.subSequence(start, end + 1).toString()
        when {
            // Only the first character picks the parser; "{bad" raises JSONException and falls to
            // the trimmed text.
            trimmed.startsWith("{") -> JSONObject(trimmed).toString(4)
            trimmed.startsWith("[") -> JSONArray(trimmed).toString(4)
            else -> trimmed
        }
    } catch (_: JSONException) {
        // Malformed JSON is returned trimmed but not reformatted, so callers always get a string.
        trimmed
    } catch (_: OutOfMemoryError) {
        "Output omitted because of Object size"
    }
}

/**
 * Blank messages are dropped. The toast uses the application context and a custom centered layout
 * whose TextView has id toast.
 */
fun showToast(str: String) {
    if (str.isBlank()) return
    val app = ProjectApplication.instance
    val layout = LayoutInflater.from(
        app
    ).inflate(R.layout.layout_toast, null)
    layout.findViewById<TextView>(R.id.toast).text = str
    // The Toast constructor needs a thread with a Looper, so this should run on the main thread.
    val toast = Toast(app)
    toast.duration = Toast.LENGTH_SHORT
    toast.view = layout
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

/**
 * Note the argument order: the default value comes first, then the key.
 */
fun getIntPref(i: Int, str: String): Int {
    return getAppPrefs().getInt(str, i)
}

/**
 * Writing null through putStringPref removes the key, so a later read returns the default "".
 */
fun getStringPref(str: String): String {
    return getAppPrefs().getString(str, "")!!
}

/**
 * Builds a name-to-string map from an object's instance fields, walking from its class up to, but
 * not including, Any.
 */
@Suppress("UNCHECKED_CAST")
fun Any.toPropertyMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    try {
        // Properties whose getter throws, or whose value is null, are left out. Every kept value
        // is stored as its toString().
        // The backing fields of this class and its superclasses stand for its properties.
        var type: Class<*>? = this.javaClass
        while (type != null && type != Any::class.java) {
            for (memberProperty in type.declaredFields) {
                if (Modifier.isStatic(memberProperty.modifiers) || memberProperty.isSynthetic) continue
                val value = try {
                    memberProperty.isAccessible = true
                    memberProperty.get(this)
                } catch (e: Exception) {
                    null
                }
                // The first name seen wins. Since subclasses are scanned first, a subclass field
                // shadows a superclass field of the same name.
                if (value != null && !map.containsKey(memberProperty.name)) {
                    map[memberProperty.name] = value.toString()
                }
            }
            type = type.superclass
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return map
}

/**
 * commit() writes synchronously on the calling thread; its Boolean result is ignored. The same
 * holds for the other put helpers below.
 */
fun putIntPref(i: Int, str: String) {
    val edit = getAppPrefs().edit()
    edit.putInt(str, i)
    edit.commit()
}

fun putBooleanPref(str: String, z: Boolean) {
    val edit = getAppPrefs().edit()
    edit.putBoolean(str, z)
    edit.commit()
}

fun getBooleanPref(str: String, z: Boolean): Boolean {
    return getAppPrefs().getBoolean(str, z)
}

fun savePosition(i: Long) {
    val edit = getAppPrefs().edit()
    edit.putLong("position", i)
    edit.commit()
}

fun putStringPref(str: String, str2: String?) {
    val edit = getAppPrefs().edit()
    edit.putString(str, str2)
    edit.commit()
}

/**
 * A fresh list is built on each call, ordered fastest to slowest; only 1.0x carries true as its
 * third argument.
 */
fun getPlaybackSpeeds(): ArrayList<PlaybackSpeed> {
    val arrayList = ArrayList<PlaybackSpeed>()
    arrayList.add(PlaybackSpeed("3.0x", 3.0f, false))
    arrayList.add(PlaybackSpeed("2.5x", 2.5f, false))
    arrayList.add(PlaybackSpeed("2.0x", 2.0f, false))
    arrayList.add(PlaybackSpeed("1.5x", 1.5f, false))
    arrayList.add(PlaybackSpeed("1.0x", 1.0f, true))
    arrayList.add(PlaybackSpeed("0.5x", 0.5f, false))
    return arrayList
}

/**
 * The file name is "tianjv_" plus the package name, with "_test" added when the
 * "server_environment" file's "test_environment" flag is set. The flag is read on every call.
 */
fun getPrefs(context: Context): SharedPreferences {
    val sb = StringBuilder()
    sb.append("tianjv_")
    sb.append(context.packageName)
    sb.append(if (context.getSharedPreferences(
        "server_environment",
        Context.MODE_PRIVATE
    ).getBoolean("test_environment", false)) "_test" else "")
    return context.getSharedPreferences(sb.toString(), Context.MODE_PRIVATE)
}

/**
 * Unlike getPrefs, the suffix here comes from LazyHolder.environmentSuffix rather than from
 * reading the flag on each call.
 */
fun getAppPrefs(): SharedPreferences {
    val application = ProjectApplication.instance
    val context = application.applicationContext
    val sb = StringBuilder()
    sb.append("tianjv_")
    sb.append(
        application.packageName
    )
    sb.append(LazyHolder.environmentSuffix.value)
    return context.getSharedPreferences(sb.toString(), Context.MODE_PRIVATE)
}

/**
 * Returns -1 both when no episode shares the id and when reading details.episodes throws.
 */
fun indexOfEpisode(details: SeriesDetails, episode: SeriesEpisodeList): Int {
    return try {
        details.episodes.indexOfFirst { stateEpisode ->
            stateEpisode.episodeId == episode.episodeId
        }
    } catch (_: Exception) {
        -1
    }
}

/**
 * Returns epoch milliseconds, or null when no pattern parses the text.
 */
fun parseIsoTime(iso: String): Long? {
    val utc = TimeZone.getTimeZone("UTC")
    val patterns = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSSX"
    )

    // Patterns are tried in order, each in UTC with Locale.US. The first two require a literal
    // 'Z'; the third accepts an offset such as "+08" through X.
    for (pattern in patterns) {
        try {
            val f = SimpleDateFormat(pattern, Locale.US)
            f.timeZone = utc
            // SimpleDateFormat.parse(String) stops at the first unmatched character, so trailing
            // text after a match is ignored.
            f.parse(iso)?.let { return it.time }
        } catch (_: Exception) {
        }
    }

    // The space-separated form has no zone in the text, so it is read in the formatter's default
    // time zone, not UTC.
    return try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .parse(iso)?.time
    } catch (_: Exception) {
        null
    }
}

/**
 * Text that cannot be parsed is returned as given, untrimmed.
 */
fun formatShortTime(iso: String): String =
    parseIsoTime(iso.trim())?.let {
        SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(it))
    } ?: iso

fun formatIsoTime(context: Context, iso: String): String =
    parseIsoTime(iso.trim())?.let {
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).format(
            Date(it)
        )
    } ?: iso

/**
 * Example: 3,725,000 ms gives 3725 s, which is 1 h 2 min 5 s, printed as "01:02:05". 65,000 ms has
 * no hours and prints as "01:05".
 */
fun formatDuration(ms: Int): String {
    val totalSeconds = ms / 1000

    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60

    return if (hours > 0) {
        String.format("%02d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%02d:%02d", minutes, seconds)
    }
}

/**
 * Expects "yyyy-MM-dd HH:mm:ss" in the default time zone. Blank input gives "", and unparsable
 * input is returned unchanged.
 */
fun formatRelativeTime(context: Context, dateString: String?): String {
    if (dateString.isNullOrBlank()) return ""

    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    return try {
        val date = sdf.parse(dateString) ?: return dateString
        val timestamp = date.time
        val now = System.currentTimeMillis()
        // A timestamp in the future gives a negative diff and so reads as "just now".
        val diff = now - timestamp

        when {
            diff < 60 * 1000 -> context.getString(R.string.just_now)
            diff < 60 * 60 * 1000 -> {
                // Minutes are truncated. For example, a diff of 150,000 ms is 2 minutes, giving
                // the plural string with 2; exactly 60,000 ms gives 1 and the singular string.
                val minutes = (diff / (60 * 1000)).toInt()
                if (minutes == 1) {
                    context.getString(R.string.one_minute_ago)
                } else {
                    context.getString(R.string.minute_fen_zhong, minutes)
                }
            }
            // Hours are truncated the same way: a diff of 7,100,000 ms is 1 hour.
            diff < 24 * 60 * 60 * 1000 -> {
                val hours = (diff / (60 * 60 * 1000)).toInt()
                if (hours == 1) {
                    context.getString(R.string.one_hour_ago)
                } else {
                    context.getString(R.string.hour_ago, hours)
                }

            }
            else -> {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = timestamp
                val today = Calendar.getInstance()
                today.timeInMillis = now

                val timestampDay = calendar.get(Calendar.DAY_OF_YEAR)
                val todayDay = today.get(Calendar.DAY_OF_YEAR)
                val timestampYear = calendar.get(Calendar.YEAR)
                val todayYear = today.get(Calendar.YEAR)

                // Across year boundaries this adds the length of every year from the timestamp's
                // year up to the current one. Day 365 of a 365-day year to day 1 of the next gives
                // 1 + (365 − 365) = 1.
                val daysDiff = if (timestampYear == todayYear) {
                    todayDay - timestampDay
                } else {
                    val cursor = calendar.clone() as Calendar
                    var days = todayDay - timestampDay
                    while (cursor.get(Calendar.YEAR) < todayYear) {
                        days += cursor.getActualMaximum(Calendar.DAY_OF_YEAR)
                        cursor.add(Calendar.YEAR, 1)
                    }
                    days
                }

                // This branch is reached only at 24 h or more, and it counts calendar days.
                // Example: now at 08:00 and a timestamp 30 hours earlier at 02:00 the previous day
                // gives 1, shown as the yesterday string with "02:00".
                when (daysDiff) {
                    1 -> {
                        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                        String.format(context.getString(R.string.yes_date), timeFormat.format(Date(timestamp)))
                    }
                    2 -> {
                        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                        String.format(context.getString(R.string.day_before), timeFormat.format(Date(timestamp)))
                    }
                    else -> {
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        dateFormat.format(Date(timestamp))
                    }
                }
            }
        }
    } catch (e: ParseException) {
        dateString
    }
}

/**
 * Both arguments must be non-blank or nothing is saved. The trimmed country becomes both the
 * stored country and the content language, and setup is marked completed.
 */
fun saveCountryAndLanguage(context: Context, country: String, language: String) {

    if (country.isBlank() || language.isBlank()) return
    getPrefs(context).edit()
        .putString("initial_setup_country", country.trim())
        .putString("initial_setup_content_language", country.trim())
        .putString("Language", normalizeLanguage(language))
        .remove("initial_setup_pending_country")
        .remove("initial_setup_pending_language")
        .putBoolean("initial_setup_completed", true)
        .apply()
}

/**
 * Trimmed; missing or empty gives null.
 */
fun getStoredCountry(context: Context): String? =
    getPrefs(context)
        .getString("initial_setup_country", "")
        ?.trim()
        ?.takeIf {
            it.isNotEmpty()
        }

fun hasLanguageOverride(): Boolean = getLanguageOverride() != null

// The fixed override language is empty, so this always yields null.
fun getLanguageOverride(): String? {
    val language =  "".trim()
    return language.takeIf { it.isNotEmpty() }?.let { normalizeLanguage(it) }
}

// Reads a system property by reflection, falling back to the given property dump.
fun isPropertyEnabled(key: String, properties: String?): Boolean {
    // Reads through the hidden android.os.SystemProperties.get by reflection. A failed or blank
    // read falls back to the dump, and a key missing from both gives false.
    val value = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, key) as? String
    } catch (e: Exception) {
        null
    }?.takeIf { it.isNotBlank() } ?: properties?.findPropertyValue(key) ?: return false
    // Only "1" or "true", in any case, count as enabled.
    return value.equals("1", true) || value.equals("true", true)
}

/**
 * Blocks the caller while the property dump is collected, for up to 800 ms, then while files are
 * checked. Returns true when any check finds a reason, logging it together with device details.
 */
fun isEmulator(): Boolean {
    val properties =getEmulatorProperties()
    val deniedReason = getEmulatorDeniedReason(properties)
    if (deniedReason != null) {
        Log.w("StartupEnvironment", "blocked reason=$deniedReason, ${properties.buildDeviceInfo()}")
        return true
    }
    Log.i("StartupEnvironment", "allowed physical device, ${properties.buildDeviceInfo()}")
    return false
}

// Collects the property dump on a worker thread, giving up after 800 ms.
private fun getEmulatorProperties(): String? {
    val propsProcess = AtomicReference<Process?>()
    // Each call gets its own single-thread executor, which the finally block shuts down.
    val executor = Executors.newSingleThreadExecutor(NamedThreadFactory(2))
    val properties = try {
        val propsFuture = executor.submit(
            ProcessReader(
                propsProcess,
                2
            )
        )
        try {
            // The value returned by ProcessReader is cast to String?. A failure inside it surfaces
            // here as an exception and is caught by the outer catch as null.
            propsFuture.get(800, TimeUnit.MILLISECONDS) as String?
        } catch (e: TimeoutException) {
            // cancel(true) interrupts the worker, and destroy() stops any process that
            // ProcessReader recorded in propsProcess.
            propsFuture.cancel(true)
            propsProcess.get()?.destroy()
            null
        }
    } catch (e: Exception) {
        null
    } finally {
        // This runs on success too, so no recorded process or worker thread outlives the call.
        propsProcess.get()?.destroy()
        executor.shutdownNow()
    }
    return properties
}

// Returns why the device counts as an emulator or desktop runtime, or null for a physical device.
private fun getEmulatorDeniedReason(properties: String?): String? {
    // Checks run in order and the first match returns its reason. When properties is null, the
    // dump-based checks below simply find nothing.
    val abis = Build.SUPPORTED_ABIS.mapTo(ArrayList(Build.SUPPORTED_ABIS.size)) { it.lowercase() }
    if (abis.any { it == "x86" || it == "x86_64" }) return "app_treasure_desktop_runtime"
    when (System.getProperty("os.arch").orEmpty().lowercase()) {
        "x86", "i686", "amd64", "x86_64" -> return "app_treasure_desktop_runtime"
    }
    val abiRoProps = arrayOf(
        "ro.product.cpu.abi",
        "ro.product.cpu.abilist",
        "ro.system.product.cpu.abilist",
        "ro.vendor.product.cpu.abilist"
    )

    // Each ABI property is split on commas; a single "x86" or "x86_64" entry in any of them is
    // enough.
    if (abiRoProps.any { key ->
            properties
                ?.findPropertyValue(key)
                ?.split(',')
                ?.any { it.trim().equals("x86", true) || it.trim().equals("x86_64", true) }
                ?: false
        }
    ) return "app_treasure_desktop_runtime"

    val fingerprint = Build.FINGERPRINT
    val hardware = Build.HARDWARE
    val product = Build.PRODUCT
    val device = Build.DEVICE
    val board = Build.BOARD
    val manufacturer = Build.MANUFACTURER
    val boardPlatform = properties?.findPropertyValue("ro.boot.hardware")
    val zygoteHardware = properties?.findPropertyValue("ro.hardware")
    // Null values are interpolated as the text "null", which matches none of the markers below.
    val identity = "$fingerprint $hardware $product $device $board $manufacturer $boardPlatform $zygoteHardware".lowercase()
    if (identity.contains("celadon") ||
        identity.contains("android_x86") ||
        identity.contains("windows subsystem") ||
        identity.contains("microsoft corporation")
    ) return "app_treasure_desktop_runtime"

    val normalizedFingerprint = fingerprint.orEmpty().lowercase()
    val normalizedModel = Build.MODEL.orEmpty().lowercase()
    val normalizedManufacturer = manufacturer.orEmpty().lowercase()
    val normalizedHardware = hardware.orEmpty().lowercase()
    val normalizedProduct = product.orEmpty().lowercase()
    val normalizedBrand = Build.BRAND.orEmpty().lowercase()
    val normalizedDevice = device.orEmpty().lowercase()
    // Because && binds tighter than ||, the final condition needs both brand and device to start
    // with "generic".
    if (normalizedFingerprint.startsWith("generic") ||
        normalizedFingerprint.contains("vbox") ||
        normalizedModel.contains("google_sdk") ||
        normalizedModel.contains("emulator") ||
        normalizedModel.contains("android sdk built for x86") ||
        normalizedManufacturer.contains("genymotion") ||
        normalizedHardware.contains("goldfish") ||
        normalizedHardware.contains("ranchu") ||
        normalizedHardware.contains("vbox") ||
        normalizedHardware == "qemu" ||
        normalizedHardware.endsWith("-qemu") ||
        normalizedHardware == "android_x86" ||
        normalizedProduct.contains("google_sdk") ||
        normalizedProduct.contains("sdk_google") ||
        normalizedProduct.contains("sdk_gphone") ||
        normalizedProduct.contains("vbox86p") ||
        normalizedProduct.contains("emulator") ||
        normalizedProduct.contains("simulator") ||
        normalizedBrand.startsWith("generic") && normalizedDevice.startsWith("generic")
    ) return "emulator_build"

    // Each property is checked in the live system properties first, then in the dump.
    if (isPropertyEnabled("ro.kernel.qemu", properties) || isPropertyEnabled("ro.boot.qemu", properties)) return "kernel_qemu"

    val emulatorFiles = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe",
        "/system/lib/libc_malloc_debug_qemu.so",
        "/sys/qemu_trace",
        "/system/bin/qemu-props",
        "/system/bin/nox",
        "/system/bin/androVM-vbox-sf",
        "/system/lib/libdroid4x.so"
    )
    // Existence of any one listed path is enough.
    if (emulatorFiles.any { File(it).exists() }) return "qemu_file"

    // Only the first 32 lines are read. "hypervisor" alone does not count; it must appear together
    // with "kvm" or "qemu".
    if (readFileLines(32, "/proc/cpuinfo")?.lowercase()?.let { cpuInfo ->
            cpuInfo.contains("goldfish") ||
                cpuInfo.contains("qemu virtual") ||
                cpuInfo.contains("vbox") ||
                cpuInfo.contains("hypervisor") &&
                (cpuInfo.contains("kvm") || cpuInfo.contains("qemu"))
        } == true
    ) return "virtual_cpu"
    if (readFileLines(16, "/proc/tty/drivers")?.lowercase()?.contains("goldfish") == true) return "virtual_tty"
    return null
}

/**
 * Lists at most 8 dump lines that mention qemu, goldfish or android_x86, joined by ';'. A null
 * dump gives an empty "qemu=" part.
 */
fun String?.buildDeviceInfo(): String {
    val qemuProps = this
        ?.lineSequence()
        ?.map(String::trim)
        ?.filter {
            it.contains("qemu", true) ||
            it.contains("goldfish", true) ||
            it.contains("android_x86", true)
        }
        ?.take(8)
        ?.joinToString(";")
        .orEmpty()
    return "brand=${Build.BRAND}, model=${Build.MODEL}, product=${Build.PRODUCT}, " +
            "device=${Build.DEVICE}, hardware=${Build.HARDWARE}, " +
            "abis=${Build.SUPPORTED_ABIS.joinToString()}/${System.getProperty("os.arch").orEmpty()}, " +
            "qemu=$qemuProps"
}

/**
 * useLines closes the file after reading. A missing or unreadable file gives null instead of
 * throwing.
 */
fun readFileLines(lineCount: Int, fileName: String): String? = try {
    File(fileName).useLines(Charsets.UTF_8) { lines ->
        lines.take(lineCount).joinToString("\n")
    }
} catch (e: Exception) {
    null
}

// Finds the value of a "[name]: [value]" line in a property dump.
fun String.findPropertyValue(name: String): String? {
    // Example: the line "[ro.hardware]: [ranchu]" gives "ranchu". A value containing ']' is cut at
    // its first ']'.
    val prefix = "[$name]: ["
    return lineSequence()
        .firstOrNull { line -> line.trim().startsWith(prefix) }
        ?.trim()
        ?.removePrefix(prefix)
        ?.substringBefore(']')
        ?.trim()
}

// Callers reach the helpers above under other names too; each one below answers with the helper
// it names.

/** The mime table above, as the file pickers read it. */
val mimeTypeTable: Array<Array<String>>
    get() = mimeTypes

fun getString(key: String): String = getStringPref(key)

fun getStoredString(key: String): String = getStringPref(key)

fun getPrefString(key: String): String = getStringPref(key)

fun getPreference(key: String): String = getStringPref(key)

fun getPref(key: String): String = getStringPref(key)

fun readString(key: String): String = getStringPref(key)

fun readSetting(key: String): String = getStringPref(key)

fun readPref(key: String): String = getStringPref(key)

fun putString(key: String, value: String?) = putStringPref(key, value)

fun putPref(key: String, value: String?) = putStringPref(key, value)

fun saveString(key: String, value: String?) = putStringPref(key, value)

fun saveValue(key: String, value: String?) = putStringPref(key, value)

fun writePref(key: String, value: String?) = putStringPref(key, value)

fun getBoolean(key: String, defaultValue: Boolean): Boolean = getBooleanPref(key, defaultValue)

fun putBoolean(key: String, value: Boolean) = putBooleanPref(key, value)

fun saveBoolean(key: String, value: Boolean) = putBooleanPref(key, value)

/**
 * Keeps getIntPref's order, with the default value before the key.
 */
fun getInt(defaultValue: Int, key: String): Int = getIntPref(defaultValue, key)

/** The saved language, or null while none has been chosen. */
fun currentLanguage(): String? = getStoredLanguage(ProjectApplication.instance)

/**
 * Unlike currentLanguage() with no arguments, this never returns null, because it falls back to
 * "en_US".
 */
fun currentLanguage(context: Context): String = getCurrentLanguage(context)

fun appLocale(context: Context): String = getCurrentLanguage(context)

fun currentLocale(context: Context): String = getCurrentLanguage(context)

fun getCurrentLocale(context: Context): String = getCurrentLanguage(context)

fun getLocaleSetting(context: Context): String = getCurrentLanguage(context)

/** The current language as a BCP 47 tag ("zh-TW"), as web pages take it. */
fun getLanguageTag(context: Context): String = getCurrentLanguage(context).replace('_', '-')

fun localizedContext(context: Context, language: String): Context = wrapWithLanguage(context, language)

fun langWrap(context: Context, language: String): Context = wrapWithLanguage(context, language)

fun wrapContext(context: Context, language: String): Context = wrapWithLanguage(context, language)

fun normalizeLocale(code: String): String = normalizeLanguage(code)

fun normalizeLanguageCode(code: String): String = normalizeLanguage(code)

fun toLanguageCode(code: String): String = normalizeLanguage(code)

fun applyLanguage(language: String) = applyAppLocale(language)

/** While the language is fixed by the override, no language choice is offered. */
fun isLanguageLocked(): Boolean = hasLanguageOverride()

fun isGuest(): Boolean = hasLanguageOverride()

/** True once a language has been saved. */
fun isLanguageSet(context: Context): Boolean = getStoredLanguage(context) != null

/** The country chosen at setup, which is also the content language. */
fun getCountry(context: Context): String = getContentLanguage(context)

fun countryOf(context: Context): String = getContentLanguage(context)

fun saveLocale(context: Context, country: String, language: String) =
    saveCountryAndLanguage(context, country, language)

fun switchLocale(context: Context, country: String, language: String) =
    saveCountryAndLanguage(context, country, language)

/** The language's own name for itself, e.g. "English" or "日本語", for a language code. */
fun languageLabel(code: String): String {
    // The tag keeps its region, so the name includes the country in parentheses. For example, "ja"
    // becomes "ja-JP", and Java names it in Japanese with Japan in parentheses.
    val locale = Locale.forLanguageTag(normalizeLanguage(code).replace('_', '-'))
    return locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
}

/**
 * The context argument is ignored.
 */
@Suppress("UNUSED_PARAMETER")
fun isLoggedIn(context: Context? = null): Boolean = LoginManager.isLoggedIn()

/** Whether a login has been made that the home screen has not yet refreshed for. */
fun hasActiveSession(): Boolean = LoginManager.sessionActive

fun postEvent(ep: EpisodeEvent) = recordEvent(ep)

fun runEach(episodes: List<SeriesEpisodeList>, onUpdated: (Int, SeriesEpisodeList) -> Unit) =
    applyLikeStates(episodes, onUpdated)

/**
 * Unlike indexOfEpisode, this works on a plain list and does not catch exceptions; it returns -1
 * when no id matches.
 */
fun indexOf(episodes: List<SeriesEpisodeList>, episode: SeriesEpisodeList): Int =
    episodes.indexOfFirst { it.episodeId == episode.episodeId }

/** Hands each distinct series id of the list to fetch, in list order. */
fun prefetchSeries(episodes: List<SeriesEpisodeList>, fetch: (String) -> Unit) {
    // Null series ids are skipped, and repeats keep only their first position.
    episodes.mapNotNull { it.seriesId }.distinct().forEach(fetch)
}

fun toParamMap(param: Any): HashMap<String, String> = param.toPropertyMap()

/**
 * The extension and this function would otherwise share the same JVM signature, so this one gets
 * its own JVM name.
 */
@JvmName("propertyMapOf")
fun toPropertyMap(param: Any): HashMap<String, String> = param.toPropertyMap()

fun showMessage(message: String) = showToast(message)

fun formatTime(ms: Int): String = formatDuration(ms)

/**
 * Formats with the application context rather than a caller's.
 */
fun formatTime(iso: String): String = formatIsoTime(ProjectApplication.instance, iso)

fun formatSingleTime(ms: Int): String = formatDuration(ms)

fun formatFlowTime(context: Context, dateString: String?): String = formatRelativeTime(context, dateString)

fun formatMessageTime(context: Context, dateString: String?): String = formatRelativeTime(context, dateString)

/**
 * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp at
 * density 2.625 is 26.25, plus 0.5 is 26.75, which gives 26.
 */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/**
 * Holds the elapsedRealtime of the last accepted click; 0 until the first one.
 */
private var lastClickTime = 0L

/** True for a click within 500 ms of the previous one, which is then ignored. */
fun isFastClick(): Boolean {
    val now = android.os.SystemClock.elapsedRealtime()
    // elapsedRealtime is unaffected by wall-clock changes, so a user changing the time cannot
    // widen or close the window.
    val fast = now - lastClickTime < 500
    // Only an accepted click moves the window. With an accepted click at 1000 ms, a call at 1300
    // returns true; a call at 1600 returns false and becomes the new base.
    if (!fast) lastClickTime = now
    return fast
}

fun setupRecyclerView(
    recyclerView: androidx.recyclerview.widget.RecyclerView,
    layoutManager: androidx.recyclerview.widget.RecyclerView.LayoutManager,
    adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>
) {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
}

/** The picture picker's image engine; the same engine under each name the pickers use. */
val imageEngine: com.luck.picture.lib.engine.ImageEngine = PictureImageEngine

val instance: com.luck.picture.lib.engine.ImageEngine get() = imageEngine

val appIdCache: com.luck.picture.lib.engine.ImageEngine get() = imageEngine

/** The selected codes, trimmed, without blanks or repeats, joined by commas ("en_US,pt_BR"). */
fun buildSelectedLanguages(codes: Collection<String>?): String =
    codes.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }.distinct().joinToString(",")

/**
 * Saves the chosen app language and the selected codes as the content language (the app
 * language itself when none are selected), and marks setup completed.
 */
fun saveLanguage(context: Context, language: String, selectedLanguages: String) {
    // Unlike the two-argument saveLanguage, this marks setup completed and clears the pending
    // country. The content language is taken from the selection, not from the previous content
    // language.
    if (hasLanguageOverride()) return
    val normalizedLanguage = normalizeLanguage(language)
    // A blank selection falls back to the normalized app language, so "" with "ja" stores "ja_JP"
    // as the content language.
    getPrefs(context).edit()
        .putString("Language", normalizedLanguage)
        .putString("initial_setup_content_language", selectedLanguages.ifBlank { normalizedLanguage })
        .remove("initial_setup_pending_language")
        .remove("initial_setup_pending_country")
        .putBoolean("initial_setup_completed", true)
        .apply()
}

/** The app's preferences; the same under each name callers read them by. */
val prefs: SharedPreferences get() = getAppPrefs()

/**
 * The getter calls getAppPrefs on every access; nothing here is cached.
 */
val lazyPrefs: SharedPreferences get() = prefs

val lazyStore: SharedPreferences get() = prefs

/** The stored string of the key, "" when unset. */
fun get(key: String): String = getStringPref(key)
}
