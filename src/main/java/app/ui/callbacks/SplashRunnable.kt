/*
 * Drives splash start-up as a chain of steps chosen by kind. Step 0 checks for an emulator: on one
 * it reports the event and posts the blocked step, otherwise it saves the API base URL and posts
 * the launch step. The blocked step shows a toast and, 1200 ms later, ends the app. The launch
 * step hides loading for a logged-in user and loads initial data for anyone else. Every UI step
 * returns early once the activity is finishing or destroyed.
 */
package app.ui.callbacks

import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper
import app.cover.AppUtils
import app.cover.FooterItem as DeviceType
import app.cover.RiskEventReporter

class SplashRunnable(
    private val activity: SplashActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { // initializeApp
                if (AppUtils.isEmulator()) {
                    RiskEventReporter.report(DeviceType.EMULATOR)
                    activity.runOnUiThread(SplashRunnable(activity, 1))
                } else {
                    AppUtils.saveString("api_base_url", "https://api.service.example/")
                    activity.runOnUiThread(SplashRunnable(activity, 2))
                }
            }
            1 -> { // showEmulatorBlocked
                if (activity.isFinishing || activity.isDestroyed) return
                AppUtils.showToast(activity.getString(R.string.emulator_blocked))
                (activity.splashLayoutBinding.container as ConstraintLayout).postDelayed(SplashRunnable(activity, 3), 1200L)
            }
            2 -> { // prepareLaunch
                if (activity.isFinishing || activity.isDestroyed) return
                if (AppUtils.isLoggedIn(activity)) {
                    activity.viewModel.hideLoading()
                } else {
                    activity.loadInitialData()
                }
            }
            else -> { // killProcess
                if (activity.isFinishing || activity.isDestroyed) return
                activity.finishAffinity()
                // The pid is read and the exit hook runs before the process is killed, because
                // nothing after killProcess gets to run.
                val killPid = android.os.Process.myPid()
                AppAopHelper.onAppExit()
                android.os.Process.killProcess(killPid)
            }
        }
    }
}
