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

/**
 * The creator tab's clicks, one kind per target: 0 the follow list and 1 the fan list (the fans
 * screen on its first or second tab), 2 the likes received, 3 the services retry, 4 the creator
 * entry, 5 the settings button, 6 to 8 the menu entries (coin recharge, the user's own profile,
 * the sign-in gift). Every kind but the retry reports the click to SensorsDataAutoTrackHelper.
 */
internal class CreatorClickListener(
    private val fragment: CreatorCenterFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = fragment.requireBaseActivity()
        when (kind) {
            0, 1 -> fragment.startActivity(Intent(context, FansListActivity::class.java).putExtra("fans_list_initial_tab", kind))
            2 -> fragment.startActivity(Intent(context, LikeReceivedListActivity::class.java))
            3 -> {
                // The retry on the services error page loads them again, with the progress page.
                fragment.loadData(false)
                return
            }
            4 -> fragment.openCreatorPage()
            5 -> fragment.startActivity(Intent(context, MySettingsActivity::class.java))
            6 -> fragment.startActivity(Intent(context, CoinRechargeActivity::class.java))
            // infoText holds the user id ProfileDataHandler stored, or an empty string.
            7 -> fragment.startActivity(Intent(context, UserInfoActivity::class.java).putExtra("user_id", fragment.infoText))
            else -> fragment.startActivity(Intent(context, SignInGiftActivity::class.java))
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
