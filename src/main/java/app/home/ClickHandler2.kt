/*
 * Handles clicks for SearchFragment, with the action chosen by key so that one class serves every
 * button. Keys 0 to 6 cover back navigation, the two pager tabs, the profile button, opening
 * search, refresh and settings. Any other key clears the search text and runs an empty search.
 * After each action the click is reported to SensorsDataAutoTrackHelper.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.cover.LoginManager as SessionManager
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.login.LoginTipsLauncher as LoginDialogHelper

class ClickHandler2(
    private val owner: SearchFragment,
    private val key: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (key) {
            // A backAction set on the owner takes precedence; without one, the host activity's
            // back dispatcher handles the press.
            0 -> { owner.backAction?.invoke() ?: owner.hostActivity().onBackPressedDispatcher.onBackPressed() }
            1 -> (owner.binding.viewPager as ViewPager2).setCurrentItem(0, true)
            2 -> (owner.binding.viewPager as ViewPager2).setCurrentItem(1, true)
            3 -> {
                // With a profile, the editor opens. Otherwise a logged-out user gets the login
                // dialog, and a logged-in user's id reaches select only if it parses as a Long.
                if (owner.hasProfile) {
                    owner.startActivity(Intent(owner.hostActivity(), EditProfileActivity::class.java))
                } else {
                    if (!SessionManager.isLoggedIn()) LoginDialogHelper.showLogin(owner.hostActivity(), null, null)
                    else owner.userId.toLongOrNull()?.let { owner.actionViewModel().select(it) }
                }
            }
            4 -> {
                // Both branches focus the field and post the keyboard request, so it runs after
                // the focus and visibility changes are applied. The first click also reveals the
                // search container and hides the entry.
                if (owner.searchVisible) {
                    (owner.binding.etSearch as EditText).requestFocus()
                    val etSearch = owner.binding.etSearch as EditText
                    etSearch.post { owner.showKeyboard(etSearch) }
                } else {
                    owner.searchVisible = true
                    (owner.binding.searchContainer as ConstraintLayout).visibility = View.VISIBLE
                    owner.binding.searchEntry.visibility = View.GONE
                    (owner.binding.etSearch as EditText).requestFocus()
                    val etSearch = owner.binding.etSearch as EditText
                    etSearch.post { owner.showKeyboard(etSearch) }
                }
            }
            5 -> owner.refresh()
            6 -> owner.openSettings()
            else -> {
                (owner.binding.etSearch as EditText).removeCallbacks(owner.searchRunnable)
                (owner.binding.etSearch as EditText).text?.clear()
                // Runs after the queued searchRunnable is removed and the text is cleared, so a
                // delayed search for the old text cannot follow this empty one.
                owner.search("", false)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
