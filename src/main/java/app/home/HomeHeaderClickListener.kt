/*
 * Handles clicks from several views on a UserProfileFragment with one class, where the index given
 * at construction picks the action. The actions are going back, switching the pager to page 0 or
 * 1, editing the profile or toggling follow, opening the search box, closing it, running it, and
 * clearing the query. The analytics click tracking runs after the chosen branch for every index.
 */
package app.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.cover.LoginManager
import app.login.LoginTipsLauncher
import app.player.DispatchRunnable
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * A single listener class shared by several views; index selects the behaviour and owner is the
 * fragment acted on.
 */
class HomeHeaderClickListener(val owner: UserProfileFragment, val index: Int) : View.OnClickListener  {

    override fun onClick(v: View) {
        when ( index ) {
            0 -> {
                val f = owner
                // A pending callback, when set, takes the place of the back press; only when it is
                // null does the back dispatcher handle the click.
                f.pendingCallback?.invoke() ?: f.hostActivity().onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val f = owner
                (f.binding.viewPager as ViewPager2).setCurrentItem(0, true)
            }
            2 -> {
                val f = owner
                (f.binding.viewPager as ViewPager2).setCurrentItem(1, true)
            }
            3 -> {
                val f = owner
                // On one's own profile the editor opens. Otherwise a logged-out user sees the
                // login tips, and a userId that does not parse as a Long is skipped without any
                // action.
                if (f.isSelf) {
                    f.startActivity(Intent(f.hostActivity(), EditProfileActivity::class.java))
                } else {
                    if (LoginManager.isLoggedIn()) {
                        f.userId.toLongOrNull()?.let { authorId ->
                            f.viewModel.toggleFollow(authorId)
                        }
                    } else {
                        LoginTipsLauncher.show(f.hostActivity(), null, null)
                    }
                }
            }
            4 -> {
                val f = owner
                // The first click shows the search box, hides the search button and records
                // isSearchOpen. Later clicks only return focus to the field.
                if (f.isSearchOpen) {
                    (f.binding.etSearch as EditText).requestFocus()
                } else {
                    f.isSearchOpen = true
                    (f.binding.searchContainer as ConstraintLayout).visibility = View.VISIBLE
                    f.binding.searchButton.visibility = View.GONE
                    (f.binding.etSearch as EditText).requestFocus()
                }
                val etSearch = f.binding.etSearch as EditText
                // Posted so it runs after the focus and visibility changes above have been
                // handled.
                etSearch.post(DispatchRunnable(23, f, etSearch))
            }
            5 -> {
                val f = owner
                f.closeSearch()
            }
            6 -> {
                val f = owner
                f.performSearch()
            }
            else -> {
                // Any other index clears the query: the pending search is cancelled and an
                // empty search is submitted.
                val f = owner
                (f.binding.etSearch as EditText).removeCallbacks(f.searchRunnable)
                (f.binding.etSearch as EditText).text?.clear()
                f.submitSearch("", forceTrigger = false)
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
