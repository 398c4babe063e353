/*
 * Serves as the player's window-insets listener, which resizes the navigation spacer of an
 * EpisodePlayerActivity, and also handles gender picks on the creator-application or profile-edit
 * screen, chosen by mode. The constructor fields are untyped and cast at each use, so activity and
 * genders must match the role the instance is used for. On the profile screen a pick updates local
 * state first and then sends a profile update through the activity's view model.
 */
package app.player

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.base.BaseActivity

class GenderSelectListener(
    val activity: BaseActivity,
    val genders: Any,
    val mode: Int
) : OnApplyWindowInsetsListener {

    // Sizes the navigation spacer to the bottom inset, capped at 96dp and at least 1px.
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val player = activity as EpisodePlayerActivity
        val root = genders as ConstraintLayout
        val reportedBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // With density 3.0 the cap is 288px, so a reported 400 becomes 288, while zero or a
        // negative value clamps to 0 and the next line raises it to 1.
        val safeBottom = reportedBottom.coerceIn(0, (player.resources.displayMetrics.density * 96.0f).toInt())
        val layoutHeight = safeBottom.coerceAtLeast(1)
        // Constraints are only cloned, changed and reapplied when the spacer height differs, so
        // repeated inset dispatches with the same value skip the layout work and the log line.
        if (player.episodePlayerActivityLayoutBinding.navigationBarSpacer.layoutParams.height != layoutHeight) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(root)
            constraintSet.constrainHeight(2131297952, layoutHeight)
            constraintSet.applyTo(root)
            Log.i(
                "EpisodePlayerStartup",
                "stage=navigation_inset_applied, reportedBottom=$reportedBottom, safeBottom=$safeBottom, layoutHeight=$layoutHeight"
            )
        }
        return insets
    }
}
