/*
 * Manages the login session. Starting a login wipes the stored credentials and opens
 * LoginActivity, and a successful login writes the token, user id and contact details back into
 * PrefsHolder. loginPending, checked under lock, lets one startLogin proceed until onLoginSuccess
 * clears it. sessionActive is reset on every logout. Navigation runs on the main thread and is
 * posted through mainHandler when called from a background thread.
 */
package app.feed2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.analytics.Analytics
import app.analytics.AnalyticsParams
import app.tracking.DataCache
import com.talvatro.tianju.ui.activity.LoginActivity

/**
 * 登录会话管理
 */
object SessionManager {

    /**
     * Set by startLogin and cleared by onLoginSuccess; volatile so other threads see the change.
     */
    @Volatile
    @JvmField
    var loginPending = false

    @Volatile
    @JvmField
    var sessionActive = false

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    private val lock = Any()

    /**
     * 启动登录（退出登录 + 跳转登录页）
     *
     * @param context           上下文
     * @param isFromSplash      为 true 时登录页携带 extra_return_home_episode
     * @param shouldReportLogout true=主动退出登录(埋点"Logout")  false=仅清空登录数据
     * @param isFromTutorial    为 true 时登录页携带 extra_return_home_recommend
     */
    fun startLogin(
        context: Context,
        isFromSplash: Boolean = false,
        shouldReportLogout: Boolean = false,
        isFromTutorial: Boolean = false
    ) {
        // 防止重复跳转登录
        synchronized(lock) {
            // The check and the set happen under one lock, so two concurrent callers cannot both
            // start a login.
            if (loginPending) return
            loginPending = true
        }

        // 清空所有本地登录数据（主动退出才上报埋点）
        logout(shouldReportLogout)

        // 构建登录 Intent
        val intent = createLoginIntent(
            context = context,
            isFromSplash = false,
            isFromTutorial = isFromSplash,
            isFromTutorial2 = isFromTutorial
        )

        // 在主线程跳转
        val openLogin = { context.startActivity(intent) }
        // On the main thread the activity starts synchronously; otherwise it is posted and starts
        // after startLogin returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            openLogin()
        } else {
            mainHandler.post { openLogin() }
        }
    }

    fun createLoginIntent(
        context: Context,
        isFromSplash: Boolean,
        isFromTutorial: Boolean,
        isFromTutorial2: Boolean
    ): Intent {
        val intent = Intent(context, LoginActivity::class.java)
        // Clear-task takes priority over the context check; for example, a Service context without
        // isFromSplash gets only FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
        // activity from a non-Activity context.
        intent.flags = when {
            // 新建任务并清空原有任务栈
            isFromSplash -> Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // 非 Activity 背景（Application Service 等）：自成新任务
            context !is Activity -> Intent.FLAG_ACTIVITY_NEW_TASK
            // Activity 背景：复用当前栈
            else -> 0
        }
        // Each true flag adds one extra and false adds nothing, so LoginActivity sees the extra as
        // absent rather than false.
        if (isFromSplash) {
            intent.putExtra("extra_clear_on_back", true)
        }
        if (isFromTutorial) {
            intent.putExtra("extra_return_home_episode", true)
        }
        if (isFromTutorial2) {
            intent.putExtra("extra_return_home_recommend", true)
        }
        return intent
    }

    /**
     * Both must hold: a stale isLogin true with an empty or blank Token counts as logged out.
     */
    fun isLoggedIn(): Boolean =
        PrefsHolder.getBoolean("isLogin", false) && !PrefsHolder.getString("Token").isBlank()

    fun logout(shouldReportLogout: Boolean) {
        // The event is reported before the data below is erased, because isLoggedIn reads the
        // Token being cleared; runCatching keeps an SDK failure from stopping the cleanup.
        if (shouldReportLogout && isLoggedIn()) {
            Analytics.track("Logout", emptyMap())
            runCatching {
                Analytics.sdk()?.logout()
            }
        }
        // Credentials are overwritten with empty strings and false, so later reads see blank
        // values and isLoggedIn returns false.
        DataCache.clearAllData()
        PrefsHolder.putString("environment_account_id", "")
        PrefsHolder.putString("environment_account_mobile", "")
        PrefsHolder.putString("environment_account_email", "")
        PrefsHolder.putString("Token", "")
        PrefsHolder.putString("useId", "")
        PrefsHolder.putString("inviteCode", "")
        PrefsHolder.putBoolean("isLogin", false)
        UserSessionState.refreshProfile()
        PrefsHolder.putString("today_watch_time_date", "")
        PrefsHolder.putInt(0, "today_watch_time_seconds")
        sessionActive = false
    }

    /** 登录成功：写入会话信息并刷新衍生状态 */
    fun onLoginSuccess(
        token: String,
        userId: String,
        loginMethod: String?,
        contentLanguage: String?,
        phone: String?,
        email: String?
    ) {
        val prevUserId = PrefsHolder.getString("useId")
        // Cached data is wiped only when a non-blank previous user id differs from the new one; a
        // first login or the same user logging in again keeps it.
        if (!prevUserId.isBlank() && prevUserId != userId) {
            DataCache.clearAllData()
        }
        PrefsHolder.putString("environment_account_id", userId)
        PrefsHolder.putString("environment_account_mobile", phone ?: "")
        PrefsHolder.putString("environment_account_email", email ?: "")
        PrefsHolder.putString("Token", token)
        PrefsHolder.putString("useId", userId)
        PrefsHolder.putBoolean("isLogin", true)
        // Capture state is re-reported only when ScreenMonitor has observers; casting and screen
        // recording are checked separately, so both can be reported.
        if (ScreenMonitor.resumedActivities.isNotEmpty()) {
            ScreenMonitor.updateCastingState()
            if (ScreenMonitor.casting) {
                CaptureReporter.report(CaptureType.CASTING)
            }
            if (ScreenMonitor.recordingActive) {
                CaptureReporter.report(CaptureType.SCREEN_RECORDING)
            }
        }
        UserSessionState.refreshProfile()
        // The language is saved only outside first launch and only if it is non-empty after
        // trimming: " en " is stored as "en", and "  " is ignored.
        if (!PrefsHolder.isFirstLaunch() && contentLanguage != null) {
            val language: String? = contentLanguage.trim().takeIf { it.isNotEmpty() }
            if (language != null) {
                PrefsHolder.putString("initial_setup_content_language", language)
            }
        }
        // Clearing loginPending here lets a later startLogin run again.
        loginPending = false
        // The analytics login and the LoginSuccess event are sent only for a non-blank login
        // method.
        if (!loginMethod.isNullOrBlank()) {
            Analytics.login(userId)
            Analytics.trackWith("LoginSuccess", AnalyticsParams(loginMethod, 0))
        }
    }

}
