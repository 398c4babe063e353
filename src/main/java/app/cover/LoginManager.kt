/*
 * Keeps the login session in preferences and moves the app between logged-in and logged-out
 * states. logout blanks the credentials and clears cached data. launchLogin logs out and opens the
 * login screen on the main thread, and a lock-guarded flag holds back repeat launches.
 * onLoginSuccess stores the new credentials, reports screen capture found earlier and clears that
 * flag. The remaining members are aliases over one flag and one login check.
 */
package app.cover

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.cover.AppUtils.getBooleanPref
import app.cover.AppUtils.getStringPref
import app.cover.AppUtils.hasLanguageOverride
import app.cover.AppUtils.putBooleanPref
import app.cover.AppUtils.putIntPref
import app.cover.AppUtils.putStringPref
import app.exposure.EventLambda
import app.exposure.SensorsTracker
import app.tracking.DataCache
import com.talvatro.tianju.ui.activity.LoginActivity

object LoginManager {
    /**
     * Bound to the main looper, so a startActivity posted here from a background thread runs on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()

    /** The main-thread handler, for code that posts to the main thread. */
    @JvmField
    val handler: Handler = mainHandler

    @Volatile
    var noLoginStateReported = false

    @Volatile
    private var launchPending = false

    /**
     * When callApi is true and a session exists, the logout is tracked and sent to the analytics
     * SDK first, and a failure there is swallowed. Without a session only local state is reset.
     */
    fun logout(callApi: Boolean) {
        if (callApi && isLoggedIn()) {
            SensorsTracker.track("Logout", emptyMap())
            runCatching { SensorsTracker.getSensorsApi()?.logout() }
        }
        DataCache.clearAllData()
        putStringPref("environment_account_id", "")
        putStringPref("environment_account_mobile", "")
        putStringPref("environment_account_email", "")
        putStringPref("Token", "")
        putStringPref("useId", "")
        putStringPref("inviteCode", "")
        putBooleanPref("isLogin", false)
        WatchStateSync.refresh()
        putStringPref("today_watch_time_date", "")
        putIntPref(0, "today_watch_time_seconds")
        noLoginStateReported = false
    }

    fun buildLoginIntent(
        context: Context,
        clearOnBack: Boolean = false,
        returnHomeEpisode: Boolean = false,
        returnHomeRecommend: Boolean = false
    ): Intent {
        return Intent(context, LoginActivity::class.java).apply {
            // clearOnBack starts a fresh task. Otherwise an Activity context needs no flag, but
            // any other context needs NEW_TASK, because Android will not start an activity from it
            // without one.
            flags =
                if (clearOnBack) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                else if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
            if (clearOnBack) {
                putExtra("extra_clear_on_back", true)
            }
            if (returnHomeEpisode) {
                putExtra("extra_return_home_episode", true)
            }

            if (returnHomeRecommend) {
                putExtra("extra_return_home_recommend", true)
            }
        }
    }

    /**
     * Counts as logged in only when the flag is true and the token is not blank, so a true flag
     * with an empty token means logged out.
     */
    @JvmStatic
    fun isLoggedIn(): Boolean = getBooleanPref("isLogin", false) && getStringPref("Token").isNotBlank()

    fun launchLogin(
        context: Context,
        returnHomeEpisode: Boolean = false,
        callApi: Boolean = false,
        returnHomeRecommend: Boolean = false
    ) {
        // Only one login screen is launched until the next successful login
        synchronized(lock) {
            if (launchPending) return
            launchPending = true
        }
        // Runs logout before the screen opens, so the login screen always starts from a cleared
        // session.
        logout(callApi)

        val intent = buildLoginIntent(context, false, returnHomeEpisode, returnHomeRecommend)
        val action = { context.startActivity(intent) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    fun onLoginSuccess(
        token: String,
        userId: String,
        loginMethod: String?,
        preferredLanguage: String?,
        mobile: String?,
        email: String?
    ) {
        val previousUserId = getStringPref("useId")
        // Cached data is wiped only when a different user signs in. A previous id A and a new id B
        // clears it, while A again or no previous id keeps it.
        if (previousUserId.isNotBlank() && previousUserId != userId) {
            DataCache.clearAllData()
        }
        putStringPref("environment_account_id", userId)
        putStringPref("environment_account_mobile", mobile.orEmpty())
        putStringPref("environment_account_email", email.orEmpty())
        putStringPref("Token", token)
        putStringPref("useId", userId)
        // Set before the capture reports below, because RiskEventReporter2.report drops events
        // while isLoggedIn is false.
        putBooleanPref("isLogin", true)
        // Report capture states that were detected while logged out
        if (ScreenCaptureMonitor.listeners.isNotEmpty()) {
            ScreenCaptureMonitor.refreshState()
            if (ScreenCaptureMonitor.isCasting) {
                RiskEventReporter2.report(FooterItem.CASTING)
            }
            if (ScreenCaptureMonitor.isScreenRecording) {
                RiskEventReporter2.report(FooterItem.SCREEN_RECORDING)
            }
        }
        WatchStateSync.refresh()
        // A content language the user already chose wins. The server's language is stored,
        // trimmed, only when there is no such choice and the value is not blank.
        if (!hasLanguageOverride()) {
            preferredLanguage?.trim()?.takeIf { it.isNotEmpty() }?.let {
                putStringPref("initial_setup_content_language", it)
            }
        }
        // Clearing this lets the next launchLogin open the login screen again.
        launchPending = false
        // Analytics identify and LoginSuccess run only when a login method is given.
        if (!loginMethod.isNullOrBlank()) {
            SensorsTracker.login(userId)
            SensorsTracker.trackWithBuilder("LoginSuccess", EventLambda(loginMethod, 0))
        }
    }

    // The same flag and checks under the other names callers use.

    /** Set after a login so the home screen refreshes once; cleared again on logout. */
    var sessionActive: Boolean
        get() = noLoginStateReported
        set(value) {
            noLoginStateReported = value
        }

    var sessionFlag: Boolean
        get() = noLoginStateReported
        set(value) {
            noLoginStateReported = value
        }

    var logoutCompleted: Boolean
        get() = noLoginStateReported
        set(value) {
            noLoginStateReported = value
        }

    fun hasSession(): Boolean = isLoggedIn()

    fun isReady(): Boolean = isLoggedIn()

    fun ensureLoggedIn(): Boolean = isLoggedIn()

    fun requireLogin(): Boolean = isLoggedIn()

    fun verifyToken(): Boolean = isLoggedIn()

    fun createLoginIntent(
        context: Context,
        clearOnBack: Boolean,
        returnHomeEpisode: Boolean,
        returnHomeRecommend: Boolean
    ): Intent = buildLoginIntent(context, clearOnBack, returnHomeEpisode, returnHomeRecommend)
}
