/*
 * Routes clicks on the initial setup screen by the kind given at construction: 0 opens country
 * selection, 1 opens language selection, 2 toggles consent, and any other value submits. The
 * selection screens start through the activity's result launchers, so their choices come back to
 * the activity. Submitting saves and applies the language, then restarts the app at the splash
 * screen. Every path reports the click to the auto-track helper, including the early return.
 */
package app.ui.callbacks

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.InitialSetupActivity
import com.talvatro.tianju.ui.activity.SelectionType
import com.talvatro.tianju.ui.activity.SetupSelectionActivity
import com.talvatro.tianju.ui.activity.SplashActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.cover.AppUtils

class InitialSetupClickListener(
    private val activity: InitialSetupActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> { // country selection
                // With no countries loaded there is nothing to choose from, so the user sees a
                // load-failed toast and the options are refreshed, and the click is still tracked
                // before returning.
                if (activity.languageOptions.isEmpty()) {
                    AppUtils.showToast(activity.binding.root.context.getString(R.string.load_failed))
                    activity.viewModel.loadSetupOptions()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                
                val intent = SetupSelectionActivity.createIntent(
                    activity,
                    SelectionType.COUNTRY,
                    (activity.binding.titleText as TextView).text.toString(),
                    activity.languageOptions
                )
                activity.marketPickerLauncher.launch(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            1 -> { // language selection
                activity.languagePickerLauncher.launch(
                    SetupSelectionActivity.createIntent(
                        activity,
                        SelectionType.LANGUAGE,
                        (activity.binding.subtitleText as TextView).text.toString(),
                        emptyList<String>()
                    )
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            2 -> { // agreement selection
                activity.marketConfirmed = !activity.marketConfirmed
                activity.refreshUi()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            else -> { // confirm button
                val selectedLanguage = activity.findSelectedOption()
                // Submission needs a chosen language and consent, and isSubmitting keeps a second
                // tap from repeating the save and restart.
                if (selectedLanguage != null && activity.marketConfirmed && !activity.inProgress) {
                    activity.inProgress = true
                    // The button is disabled before the work starts, so quick repeat taps are
                    // refused while the activity is still finishing.
                    activity.binding.toolbar.isEnabled = false
                    val selectedLanguages = AppUtils.buildSelectedLanguages(listOf(selectedLanguage.value))
                    AppUtils.saveLanguage(activity, activity.selectedLanguage, selectedLanguages)
                    AppUtils.applyLanguage(selectedLanguages)
                    activity.setResult(Activity.RESULT_OK)
                    val intent = Intent(activity, SplashActivity::class.java).apply {
                        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the app
                        // starts again at the splash screen in the new language and cannot return
                        // here.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    activity.startActivity(intent)
                    // Passing zero for both animations makes the restart switch screens with no
                    // transition.
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
