/*
 * Sets up app-wide services once per process at startup. It forces light mode and applies the
 * saved language, then skips all remaining setup in the environment_restart process. In other
 * processes it starts exposure recording, screen-capture monitoring, analytics (only when a
 * receiver URL can be built), LoadSir page states and a crash handler. It exposes a shared
 * EventViewModel and Room database through companion properties. The database name and the
 * download folder both depend on the test_environment flag in server_environment preferences, so
 * they switch together.
 */
package com.talvatro.tianju

import android.app.ActivityManager
import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.room.Room

import com.aliyun.private_service.PrivateService
import com.cicada.player.utils.Logger
import com.talvatro.tianju.db.AppDatabase
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import app.cover.LazyHolder
import app.cover.ScreenCaptureMonitor
import app.cover.AppUtils

import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir

import app.crash.CommentActionHelper
import app.crash.CrashReporter

import app.download.DownloadListener

import app.exposure.ExposureDatabaseHelper
import app.exposure.ExposureFlushManager
import app.exposure.PeriodicFlushLambda

import java.io.File

import kotlinx.coroutines.launch

import loading.EmptyCallback
import loading.ErrorCallback
import loading.LoadingCallback

import viewmodel.EventViewModel

class ProjectApplication : Application() {

    /**
     * Created lazily in onCreate and reused if already set.
     */
    private var factory: ViewModelProvider.AndroidViewModelFactory? = null

    /**
     * These are assigned in onCreate. instance is set before the early return for the
     * environment_restart process, but viewModel and database are not, so reading them there
     * throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var instance: ProjectApplication
            private set

        lateinit var viewModel: EventViewModel
            private set

        lateinit var database: AppDatabase
            private set
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before super receives it, so resources resolve in the stored
        // language from the very first lookup.
        super.attachBaseContext(AppUtils.wrapWithLanguage(base, AppUtils.getCurrentLanguage(base)))
    }


    override fun onCreate() {
        super.onCreate()
        instance = this
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // 提前触发 LazyHolder 的初始化
        LazyHolder.environmentSuffix
        AppUtils.putIntPref(1, "Theme")

        // 检查当前进程名
        val processName = (getSystemService("activity") as ActivityManager)
            .runningAppProcesses?.firstOrNull {
                // Finds this process by matching its own pid. If runningAppProcesses is null,
                // processName stays null and full setup continues.
                it.pid == android.os.Process.myPid()
            }?.processName
        // 如果是独立环境进程，则不初始化
        if (processName == "$packageName:environment_restart") {
            return
        }

        // 曝光记录：数据库、生命周期回调和后台上报任务只初始化一次
        if (!ExposureFlushManager.running) {
            ExposureFlushManager.queue =
                ExposureDatabaseHelper(applicationContext, "series_exposures.db", null, 1)
            ExposureFlushManager.running = true
            registerActivityLifecycleCallbacks(ExposureFlushManager)
            val scope = ExposureFlushManager.scope
            // Two jobs share one scope: a periodic flush loop, and an immediate flush of records
            // left pending.
            scope.launch { PeriodicFlushLambda()(this) }
            scope.launch { ExposureFlushManager.flushPending() }
        }

        ScreenCaptureMonitor.application = this
        registerActivityLifecycleCallbacks(ScreenCaptureMonitor)

        AppUtils.applyAppLocale(AppUtils.getCurrentLanguage(this))

        Logger.getInstance(applicationContext).apply {
            enableConsoleLog(false)
            setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_NONE)
        }

        // Trims the base URL and strips trailing slashes, so a base ending in "//" loses both
        // before "?project=…&token=…" is appended. If any of the three parts is blank, the result
        // is an empty string, which skips analytics setup below.
        val initialisedSensors = run {
            // The system property tianju.analytics.url, when set, replaces the receiver address.
            val baseUrl = System.getProperty("tianju.analytics.url", "http://203.0.113.10/receiver/api/gp")
                .trim()
                .trimEnd('/')

            val project = "YOUR_SENSORS_PROJECT"
                .trim()

            val token = "YOUR_SENSORS_TOKEN"
                .trim()

            if (baseUrl.isEmpty() || project.isEmpty() || token.isEmpty()) {
                ""
            } else {
                "$baseUrl?project=$project&token=$token"
            }
        }

        if (initialisedSensors.isNotEmpty()) {
            SensorsDataAPI.startWithConfigOptions(
                this,
                SAConfigOptions(initialisedSensors).apply {
                    enableLog(false)
                    // Auto-tracks app start, app end, clicks and screen views by OR-ing the four
                    // event flags into one mask.
                    setAutoTrackEventType(
                        SensorsAnalyticsAutoTrackEventType.APP_START or                                 // 自动采集 app start
                                SensorsAnalyticsAutoTrackEventType.APP_END or                                   // 自动采集 app end
                                SensorsAnalyticsAutoTrackEventType.APP_CLICK or                                 // 自动采集 app 点击
                                SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN                              // 自动采集 app浏览页面
                    )
                    enableTrackPageLeave(true, true)
                }
            )

            // Keeps the splash screen out of automatic page tracking.
            SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(SplashActivity::class.java)

        }

        // Registers loading, empty and error states. SuccessCallback is the default, so pages show
        // their content until another state is requested.
        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .addCallback(EmptyCallback())
            .addCallback(ErrorCallback())
            .setDefaultCallback(SuccessCallback::class.java)
            .commit()

        // 崩溃捕获：接管默认的未捕获异常处理器
        val crashCallback = CommentActionHelper()
        // Installs the handler only on the first call. The previous default handler is stored in
        // defaultHandler before CrashReporter replaces it.
        if (CrashReporter.application == null) {
            CrashReporter.application = this
            CrashReporter.callback = crashCallback
            CrashReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter)
            if (CrashReporter.application != null) {
                // Handles saved reports on the reporter's executor, not on the main thread.
                CrashReporter.executor.execute { CrashReporter.handleSavedReports() }
            }
        }

        // Uses a fresh store that no activity owns, so the EventViewModel is not cleared with any
        // screen.
        val viewModelStore = ViewModelStore()

        if (factory == null) {
            factory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        }

        viewModel = ViewModelProvider(viewModelStore, factory as ViewModelProvider.Factory)
            .get(EventViewModel::class.java)

        // Reuses an existing instance; otherwise it builds one under a lock on AppDatabase.
        // fallbackToDestructiveMigration drops the stored data when the schema version changes
        // without a migration.
        database = AppDatabase.instance ?: synchronized(AppDatabase) {
            val databaseName = if (
                getSharedPreferences(
                    "server_environment",
                    MODE_PRIVATE
                ).getBoolean("test_environment", false)) "xingye_database_test"
            else "xingye_database"
            Room.databaseBuilder(applicationContext, AppDatabase::class.java, databaseName)
                .fallbackToDestructiveMigration()
                .build()
                .also { AppDatabase.instance = it }
        }

        // Downloads go under app-specific external storage, in a folder named by environment.
        val baseDir = getExternalFilesDir(null)

        val episodeDownloadDir = File(
            baseDir, if (
                getSharedPreferences(
                    "server_environment",
                    MODE_PRIVATE
                ).getBoolean("test_environment", false)) "episode_download_test"
            else "episode_download"
        )

        // mkdirs also creates any missing parent folders.
        if (!episodeDownloadDir.exists()) {
            episodeDownloadDir.mkdirs()
        }

        // 设置 DownloadListener 的 context 和 path
        DownloadListener.getInstance(this).downloadPath = episodeDownloadDir.absolutePath

        // The asset is copied only while the file is absent. Later launches reuse the existing
        // copy, even if the bundled asset has changed.
        val file = File(filesDir, "encryptedApp.dat")
        if (file.exists()) {
            PrivateService.initService(this, file.absolutePath)
            return
        }
        // Both streams are closed by use, including when the copy fails.
        assets.open("encryptedApp.dat").use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        PrivateService.initService(this, file.absolutePath)

    }

}
