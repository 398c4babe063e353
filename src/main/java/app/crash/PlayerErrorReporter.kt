/*
 * Turns a player error into a JSON log string and queues it on a single background thread, where
 * uploadLog posts it through ApiClient and waits for the reply. reportPlayerError is the entry
 * point: it drops repeats for an episodeId already seen in this process, builds the JSON on the
 * caller's thread, then hands it to executor, so callers never wait on the network and uploads go
 * out one at a time in submission order. The device and version fields mirror those CrashReporter
 * records.
 */
package app.crash

import android.os.Build
import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.ExceptionReportParam
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/**
 * 播放错误上报工具：定向捕获阿里云播放器错误并上报服务器。
 *
 * - 仅上报阿里云播放器错误，不收集系统崩溃
 * - 同一集只上报一次：以 episodeId 为去重 key
 * - 请求在后台单线程中排队发送
 * - 上报失败不影响其他流程
 */
object PlayerErrorReporter {

    /** 已上报过的集数 ID 集合，同一集只上报一次 */
    val reportedEpisodeIds: MutableSet<String> =
        Collections.synchronizedSet(mutableSetOf())

    /** 后台单线程池，按提交顺序逐条发送 */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 上报播放器错误信息。
     *
     * @param scene 播放器场景
     * @param errorCode 阿里云播放器错误码
     * @param errorMsg 阿里云播放器错误消息
     * @param errorExtra 阿里云播放器错误扩展信息
     * @param episodeId 集数 ID（唯一标识，用于去重）
     * @param seriesId 剧 ID
     * @param videoId 阿里云播放器视频 ID
     */
    fun reportPlayerError(
        scene: String,
        errorCode: String? = null,
        errorMsg: String? = null,
        errorExtra: String? = null,
        episodeId: String? = null,
        seriesId: String? = null,
        videoId: String? = null
    ) {
        // 同一集只上报一次
        if (!episodeId.isNullOrBlank() && !reportedEpisodeIds.add(episodeId)) {
            // add on the synchronized set both checks and marks the id, so of two concurrent calls
            // for the same episodeId only one gets past; a null or blank episodeId skips this
            // check and is reported every time. The id stays marked even if the later upload
            // fails, so that episode is not sent again.
            return
        }
        // Built before queuing, so timestamp reflects when the error was reported, not when the
        // request is sent.
        val json = buildJsonLog(scene, errorCode, errorMsg, errorExtra, episodeId, seriesId, videoId)
        if (json.isNullOrBlank()) return
        // 交给后台线程发送
        executor.execute { uploadLog(json) }
    }

    /** 与 CrashReporter.buildRecord() 使用相同的设备/应用信息采集 */
    private fun buildJsonLog(
        scene: String,
        errorCode: String?,
        errorMsg: String?,
        errorExtra: String?,
        episodeId: String?,
        seriesId: String?,
        videoId: String?
    ): String {
        val json = JSONObject().apply {
            put("type", "ali_player_error")
            put("timestamp", System.currentTimeMillis())
            put("timeText", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(System.currentTimeMillis())))
            put("scene", scene)
            // org.json's put removes the key for a null value, so a null errorCode leaves
            // errorCode out of the log instead of writing an empty string like the fields below.
            put("errorCode", errorCode)
            put("errorMsg", errorMsg ?: "")
            put("extra", errorExtra ?: "")
            put("episodeId", episodeId ?: "")
            put("seriesId", seriesId ?: "")
            put("videoId", videoId ?: "")
            put("appVersionName", "1.0.9")
            put("appVersionCode", 109)
            // Same rule: with no stored useId preference the userId key is absent, whereas
            // CrashReporter writes an empty string.
            put("userId", AppUtils.getStringPref("useId"))
            put("deviceBrand", Build.BRAND ?: "")
            put("deviceModel", Build.MODEL ?: "")
            put("androidVersion", Build.VERSION.RELEASE ?: "")
            put("sdkInt", Build.VERSION.SDK_INT)
        }
        return json.toString()
    }

    /**
     * 上传播放错误日志 JSON。
     * 失败不影响其他流程。
     *
     * @return true 表示服务器返回 code 200，false 表示失败（日志为空、网络异常、服务器错误等）
     */
    fun uploadLog(log: String): Boolean {
        // A blank log is refused without making a request.
        if (log.isBlank()) return false
        return try {
            // runBlocking holds the executor thread until the API call finishes, which keeps the
            // queue strictly one request at a time.
            val response = runBlocking(EmptyCoroutineContext) {
                ApiClient.getApiService().addExceptionReport(ExceptionReportParam(log))
            }
            // Any response code other than 200 counts as failure.
            if (response.code == 200) true
            else {
                false
            }
        } catch (e: Exception) {
            // Network and other exceptions end here as false; reportPlayerError ignores the
            // result, so failures are visible only to direct callers of uploadLog.
            false
        }
    }
}
