/*
 * Handles results on the splash screen, with type choosing how value is read. Types 0 and 1 finish
 * initial setup with or without a detected language, then load data. Type 2 shows the first splash
 * image with a skip countdown, or goes home if the list is empty. Any other type goes home when
 * value is true.
 */
package app.ui.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cover.AppUtils
import app.cover.ImageLoader
import com.talvatro.tianju.network.bean.DetectLanguageBean
import com.talvatro.tianju.network.bean.SplashImageBean
import com.talvatro.tianju.ui.activity.SplashActivity
import com.talvatro.tianju.ui.view.LoadingProgressView

class SplashResultHandler(private val activity: SplashActivity, private val type: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                AppUtils.completeInitialSetup(activity, (value as DetectLanguageBean).language)
                activity.loadInitialData()
            }
            1 -> {
                // Runs the same steps as type 0 but passes null instead of a language.
                AppUtils.completeInitialSetup(activity, null)
                activity.loadInitialData()
            }
            2 -> {
                val list = value as List<*>?
                (activity.splashLayoutBinding.progressView as LoadingProgressView).visibility = View.GONE
                // An empty list skips the image and navigates straight home.
                if (!list!!.isEmpty()) {
                    val bean = list[0] as SplashImageBean
                    // Only the first entry is used; a null seriesId is stored as empty.
                    activity.pendingSeriesId = bean.seriesId.orEmpty()
                    ImageLoader.load(activity, activity.splashLayoutBinding.logoImage as ImageView, bean.imgUrl, 0)
                    (activity.splashLayoutBinding.extraView as View).visibility = View.VISIBLE
                    (activity.splashLayoutBinding.skipButton as TextView).visibility = View.VISIBLE
                    (activity.splashLayoutBinding.container as ConstraintLayout).visibility = View.VISIBLE
                    // Any earlier timer is cancelled first, so two countdowns never drive the skip
                    // button at once.
                    activity.timer?.cancel()
                    (activity.splashLayoutBinding.skipButton as TextView).setText(activity.getString(2131887402, 5))
                    // The started timer is stored so that a later result can cancel it.
                    activity.timer = ResendCountdownTimer(activity).start()
                } else {
                    activity.navigateToHome()
                }
            }
            else -> {
                // A false value leaves the progress view showing and the screen unchanged.
                if (value as Boolean) {
                    (activity.splashLayoutBinding.progressView as LoadingProgressView).visibility = View.GONE
                    activity.navigateToHome()
                }
            }
        }
    }
}
