/*
 * Kind 0 saves the API base URL and then posts kind 1 to the UI thread. Kind 1 refreshes the setup
 * options and hides the loading indicator.
 */
package app.ui.callbacks

import com.talvatro.tianju.ui.activity.InitialSetupActivity
import app.cover.AppUtils

class InitialSetupRunnable(
    private val activity: InitialSetupActivity,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { // saveBaseUrl
                AppUtils.saveString("api_base_url", "https://api.service.example/")
                activity.runOnUiThread(InitialSetupRunnable(activity, 1))
            }
            else -> { // load options
                // This step runs later on the UI thread and the activity may be closing by then,
                // so the refresh is skipped.
                if (activity.isFinishing || activity.isDestroyed) return
                activity.viewModel.loadSetupOptions()
                helper.LoadingHelper.hideLoading()
            }
        }
    }
}
