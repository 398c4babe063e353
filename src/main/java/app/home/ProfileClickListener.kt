/*
 * Handles clicks on the creator center screen, with one action code for each wired view. Most
 * codes start an activity from the fragment's base activity and then report the click through
 * SensorsDataAutoTrackHelper. Code 3 reloads instead, and code 7 hands off to the fragment's
 * openCreatorPage.
 */
package app.home

import android.content.Intent
import android.view.View
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.FansListActivity
import com.talvatro.tianju.ui.activity.LikeReceivedListActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.UserInfoActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class ProfileClickListener(
    private val fragment: CreatorCenterFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Codes 0 and 1 open the same list screen, and only the initial-tab extra differs,
                // 0 or 1.
                fragment.startActivity(Intent(fragment.requireBaseActivity(), FansListActivity::class.java).apply { putExtra("fans_list_initial_tab", 0) })
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            1 -> {
                fragment.startActivity(Intent(fragment.requireBaseActivity(), FansListActivity::class.java).apply { putExtra("fans_list_initial_tab", 1) })
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            2 -> {
                fragment.startActivity(Intent(fragment.requireBaseActivity(), LikeReceivedListActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            3 -> {
                // Action 3 (the retry on the services error page) loads them again, and this click
                // is not tracked.
                fragment.loadData(false)
            }
            4 -> {
                fragment.startActivity(Intent(fragment.requireBaseActivity(), CoinRechargeActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            5 -> {
                fragment.startActivity(Intent(fragment.requireBaseActivity(), MySettingsActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            6 -> {
                // infoText holds the user id written by ProfileDataHandler, or an empty string
                // when that id was null.
                fragment.startActivity(Intent(fragment.requireBaseActivity(), UserInfoActivity::class.java).putExtra("user_id", fragment.infoText))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            7 -> {
                // Leaves the navigation to the fragment, but the click is still tracked here
                // afterward.
                fragment.openCreatorPage()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                // Any code not matched above, negative ones included, opens the sign-in gift
                // screen.
                fragment.startActivity(Intent(fragment.requireBaseActivity(), SignInGiftActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
