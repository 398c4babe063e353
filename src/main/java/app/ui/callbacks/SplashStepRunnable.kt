/*
 * Runs the splash start-up as numbered steps, each re-posted as a new instance with the next step
 * number. Step 0 checks for an emulator. On an emulator it reports the event and moves to step 1;
 * otherwise it saves the API base URL preference and moves to step 2, in both cases on the UI
 * thread. Step 1 shows a warning and schedules the exit step 1200 ms later. Step 2 starts either
 * initial setup or normal loading. The exit step closes every activity and ends the process.
 */
package app.ui.callbacks

import android.os.Process
import androidx.constraintlayout.widget.ConstraintLayout
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper
import app.cover.AppUtils
import app.cover.RiskEventReporter
import app.cover.FooterItem as RiskEventType

class SplashStepRunnable(
    private val activity: SplashActivity,
    private val step: Int,
) : Runnable {
    override fun run() {
        when (step) {
            0 -> {
                if (AppUtils.isEmulator()) {
                    RiskEventReporter.report(RiskEventType.EMULATOR)
                    activity.runOnUiThread(SplashStepRunnable(activity, 1))
                } else {
                    // The preference is written before step 2 is posted, so the setup and loading
                    // code it starts can read it.
                    AppUtils.putStringPref(
                        "api_base_url",
                        "https://api.drama.example/",
                    )
                    activity.runOnUiThread(SplashStepRunnable(activity, 2))
                }
            }
            1 -> {
                // Steps 1, 2 and the exit step all do nothing once the activity is finishing or
                // destroyed, because they can run after a delay or a thread hop.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    AppUtils.showToast(activity.getString(R.string.emulator))
                    // Exit shortly after the warning has been shown
                    (activity.splashLayoutBinding.b as ConstraintLayout).postDelayed(SplashStepRunnable(activity, 3), 1200L)
                }
            }
            2 -> {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // Exactly one of the two start-up paths runs, chosen by needsInitialSetup.
                    if (AppUtils.needsInitialSetup(activity)) {
                        activity.getViewModel().startInitialSetup()
                    } else {
                        activity.startLoading()
                    }
                }
            }
            else -> {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    // The order is fixed: close the task's activities, run the exit hook, then
                    // kill the process last, since nothing runs after killProcess.
                    activity.finishAffinity()
                    val pid = Process.myPid()
                    AppAopHelper.onAppExit()
                    Process.killProcess(pid)
                }
            }
        }
    }
}
