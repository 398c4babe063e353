package app.ui.callbacks

import android.widget.PopupWindow
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity

/**
 * The series filter popup closed: its arrow turns back from the 270 degrees the opening gave it and
 * any page of the user's series still loading is stopped.
 */
class ScopePopupDismissListener(
    private val activity: CreatorRewardRecordsActivity,
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        activity.binding.headerIcon.rotation = 0f
        activity.userRewardsJob?.cancel(null)
        activity.isLoading = false
    }
}
