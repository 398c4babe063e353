/*
 * Turns an uncaught exception into a CrashLogRecord, writes it as a JSON file under the app's
 * crash_logs directory and, when a report callback is set, sends it on the single background
 * executor, deleting the file once report returns true. Control then passes to the previous
 * default handler, or the process is ended when there is none. Files left behind are sent later,
 * oldest first, by handleSavedReports, which reads them back through readRecord, the inverse of
 * toJson. application must be set before any crash or saved-report call, because the directory and
 * package name come from it.
 */
package app.crash

import android.app.Application
import android.os.Build
import app.cover.AppUtils
import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * 全局未捕获异常处理器。
 *
 * 捕获后采集设备信息与堆栈，持久化到本地 JSON 文件，并交给 [reportCallback] 在后台上报；
 * 之后交回原默认处理器，没有默认处理器时结束进程。
 */
object CrashReporter : Thread.UncaughtExceptionHandler {

    /** 异常上报回调，由外部注入 */
    var reportCallback: CommentActionHelper? = null

    /** 原始默认异常处理器，处理完成后交给它；为空时结束进程 */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Source of filesDir and packageName; buildRecord and getCrashDir both dereference it with !!,
     * so an unset value throws NullPointerException.
     */
    var application: Application? = null

    /** 后台单线程池，用于异步上报异常 */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The record is built and written synchronously on the crashing thread before control is
     * handed on, because the default handler or exitProcess may end the process; only the network
     * report is deferred to executor.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // If application is unset, the NullPointerException from buildRecord is caught below,
            // so nothing is saved but the handler chain still runs.
            val record = buildRecord(thread, throwable)
            saveRecord(record)
            // A report the server took leaves no saved file for handleSavedReports to send again.
            reportCallback?.let { executor.execute { if (it.report(record)) File(getCrashDir(), "${record.crashId}.json").delete() } }
        } catch (e: Exception) {
            // 保存或上报失败不影响后续流程
        } finally {
            // Runs whether or not saving succeeded. uncaughtException returns Unit, which is never
            // null, so the elvis branch is taken only when defaultHandler is null; exitProcess
            // returning Nothing lets both sides type-check.
            defaultHandler?.uncaughtException(thread, throwable) ?: exitProcess()
        }
    }

    /**
     * Takes one snapshot per crash: a random UUID as crashId, which is also the file name, the
     * current wall-clock time, the full printed stack trace including causes, the stored useId
     * preference, and Build fields with null replaced by an empty string.
     */
    fun buildRecord(thread: Thread, throwable: Throwable): CrashLogRecord {
        val crashId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        val stackTrace = sw.toString()
        val packageName = application!!.packageName

        return CrashLogRecord(
            crashId = crashId,
            timestamp = now,
            threadName = thread.name,
            exceptionClass = throwable.javaClass.name,
            message = throwable.message,
            stackTrace = stackTrace,
            appVersionName = "1.0.9",
            appVersionCode = 109,
            packageName = packageName,
            userId = AppUtils.getStringPref("useId") ?: "",
            deviceBrand = Build.BRAND ?: "",
            deviceModel = Build.MODEL ?: "",
            androidVersion = Build.VERSION.RELEASE ?: "",
            sdkInt = Build.VERSION.SDK_INT
        )
    }

    /**
     * mkdirs runs on every access and its result is ignored; when the directory already exists it
     * simply returns false.
     */
    fun getCrashDir(): File {
        val dir = File(application!!.filesDir, "crash_logs")
        dir.mkdirs()
        return dir
    }

    /**
     * killProcess normally ends the process here; exitProcess(10) is reached only if it returns,
     * and the Nothing return type is what the elvis in uncaughtException relies on.
     */
    fun exitProcess(): Nothing {
        AppAopHelper.onAppExit()
        android.os.Process.killProcess(android.os.Process.myPid())
        kotlin.system.exitProcess(10)
    }

    /** 将异常记录保存为 JSON 文件，最多保留 20 条 */
    fun saveRecord(record: CrashLogRecord) {
        // Named by crashId, so the same file can be found again by the executor task and by
        // handleSavedReports.
        val file = File(getCrashDir(), "${record.crashId}.json")
        file.writeText(record.toJson().toString())
        // Sorted newest first, so drop(20) keeps the 20 most recently modified files; with 22
        // files the 2 oldest are deleted.
        val files = getCrashDir().listFiles()?.filter { it.isFile && it.extension == "json" }
            ?.sortedByDescending { it.lastModified() } ?: emptyList()
        if (files.size > 20) files.drop(20).forEach { it.delete() }
    }

    fun CrashLogRecord.toJson(): JSONObject {
        return JSONObject().apply {
            put("crashId", crashId)
            put("timestamp", timestamp)
            // A new SimpleDateFormat is made per call, using the device's default time zone and
            // locale; readRecord does not read timeText back.
            put("timeText", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(timestamp)))
            put("threadName", threadName)
            put("exceptionClass", exceptionClass)
            // A null message is stored as an empty string, so after readRecord both a null and an
            // empty message come back as null.
            put("message", message ?: "")
            put("stackTrace", stackTrace)
            put("appVersionName", appVersionName)
            put("appVersionCode", appVersionCode)
            put("packageName", packageName)
            put("userId", userId)
            put("deviceBrand", deviceBrand)
            put("deviceModel", deviceModel)
            put("androidVersion", androidVersion)
            put("sdkInt", sdkInt)
        }
    }

    /** The report callback under the name the application sets it by. */
    var callback: CommentActionHelper?
        get() = reportCallback
        set(value) {
            // callback and reportCallback share this one field, so setting either is seen by
            // uncaughtException and handleSavedReports.
            reportCallback = value
        }

    /**
     * Sends the records saved by earlier crashes, oldest first, through the report callback and
     * deletes each one the server took; unreadable files are deleted too. Runs on executor.
     */
    fun handleSavedReports() {
        // Without a callback the saved files stay in place for a later call.
        val callback = reportCallback ?: return
        val files = getCrashDir().listFiles()?.filter { it.isFile && it.extension == "json" }
            ?.sortedBy { it.lastModified() } ?: return
        for (file in files) {
            val record = try {
                // getString and getLong throw when crashId or timestamp is missing, so such a file
                // counts as unreadable; the other fields fall back to empty strings or 0.
                readRecord(JSONObject(file.readText()))
            } catch (e: Exception) {
                file.delete()
                continue
            }
            // When report returns false the file stays and is tried again on the next call.
            if (callback.report(record)) file.delete()
        }
    }

    /** The record saved by toJson. */
    fun readRecord(json: JSONObject): CrashLogRecord = CrashLogRecord(
        crashId = json.getString("crashId"),
        timestamp = json.getLong("timestamp"),
        threadName = json.optString("threadName"),
        exceptionClass = json.optString("exceptionClass"),
        message = json.optString("message").ifEmpty { null },
        stackTrace = json.optString("stackTrace"),
        appVersionName = json.optString("appVersionName"),
        appVersionCode = json.optInt("appVersionCode"),
        packageName = json.optString("packageName"),
        userId = json.optString("userId"),
        deviceBrand = json.optString("deviceBrand"),
        deviceModel = json.optString("deviceModel"),
        androidVersion = json.optString("androidVersion"),
        sdkInt = json.optInt("sdkInt")
    )
}
