/*
 * Turns a tap on a service grid item into navigation. onItemClick reads the tapped item from the
 * fragment's adapter, converts it to a home icon and maps that icon to a route. It then checks
 * login before dispatching on route.target. Some targets start an activity from an Intent built
 * here. Others start an activity from the fragment, open a popup or web page, or switch tabs and
 * return early. Only "recommend" and "manju" reach the end with a null intent, where the tab
 * switch happens. onRefresh asks the same fragment for user info and data again.
 */
package app.home

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaDetailsActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.FeedbackMyListActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.HomePhbActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MyDownloadActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.RedeemCenterActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SignInGiftActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.lxj.xpopup.XPopup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import mapper.HomeIconMapper
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import app.login.LoginTipsLauncher as LoginDialogHelper
import app.data.ActivityIntents

/**
 * Keeps the fragment itself rather than copies of its state, so adapter items, targetType and
 * activity are read fresh on every click.
 */
class ServiceItemClickHandler(private val fragment: CreatorCenterFragment) : OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the item list makes getOrNull return null, and the click is ignored
        // instead of throwing.
        val item = fragment.adapter.data.getOrNull(position) ?: return
        val homeIcon = item.toHomeIcon()
        // With targetType 0 no callback is built, so "creator_apply" opens the route URL in the
        // creator web page. Any other targetType makes that target call the fragment's
        // openCreatorPage instead.
        val onCoinRuleEntryClick: (() -> Unit)? = when (fragment.targetType) {
            0 -> null
            else -> {
                { fragment.openCreatorPage() }
            }
        }

        // A fragment with no activity drops the click, since every branch below needs the activity
        // as a context.
        val activity = fragment.activity ?: return
        // Icons the mapper cannot route show a toast and stop. This runs before the login check,
        // so an unroutable icon never prompts login.
        val route = HomeIconMapper.toRoute(homeIcon) ?: run {
            AppUtils.showToast(activity.getString(R.string.service_route_unavailable))
            return
        }

        // The login gate covers every target, including tab switches, whenever the icon is marked
        // as needing login.
        if (homeIcon.loginRequired && !SessionManager.isLoggedIn()) {
            LoginDialogHelper.show(activity, null, null)
            return
        }

        val intent = when (route.target) {
            "series_index" -> Intent(activity, FilterActivity::class.java).putExtra("type", route.type)
            "weekly_update" -> Intent(activity, WeekUpdateActivity::class.java).putExtra("type", route.type)
            "series_detail" -> Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", route.seriesId)
            "episode_play" -> if (route.type == "broadcast_drama") {
                Intent(activity, DramaDetailsActivity::class.java)
                    .putExtra("seriesId", route.seriesId)
                    .putExtra("episodeId", route.episodeId)
            } else {
                ActivityIntents.createPlayerIntent(activity, 0, route.seriesId)
                    .putExtra("episodeId", route.episodeId)
                    .putExtra("preferLastWatched", false)
            }
            "recommend" -> null
            "following" -> {
                // Tab 1 is selected only when the host is IndexActivity and its
                // checkLoginForTab(1) returns true. Otherwise the click does nothing.
                val mainActivity = activity as? IndexActivity
                if (mainActivity?.checkLoginForTab(1) == true) {
                    mainActivity.selectTab(1)
                }
                return
            }
            "my_reward" -> {
                fragment.startActivity(Intent(activity, MyRewardActivity::class.java))
                return
            }
            "manju" -> null
            "broadcast_drama" -> {
                fragment.startActivity(Intent(activity, DramaListActivity::class.java))
                return
            }
            "creator_center" -> {
                fragment.startActivity(Intent(activity, CreatorCenterActivity::class.java))
                return
            }
            "creator_apply" -> {
                if (onCoinRuleEntryClick != null) {
                    onCoinRuleEntryClick.invoke()
                } else {
                    openWebPage(activity, route.url, homeIcon.name)
                }
                return
            }
            "h5" -> {
                openWebPage(activity, route.url, homeIcon.name)
                return
            }
            "ranking" -> Intent(activity, HomePhbActivity::class.java)
                .putExtra("type", route.type)
                .putExtra("rankKey", route.rankKey)
            "coin_exchange" -> {
                fragment.startActivity(Intent(activity, CoinCardRedeemActivity::class.java))
                return
            }
            "coin_order" -> {
                fragment.startActivity(Intent(activity, CoinFlowDetailActivity::class.java))
                return
            }
            "cache_management" -> {
                fragment.startActivity(Intent(activity, MyDownloadActivity::class.java))
                return
            }
            "points_mall" -> {
                openWebPage(activity, route.url, homeIcon.name)
                return
            }
            "feedback" -> {
                fragment.startActivity(Intent(activity, FeedbackMyListActivity::class.java))
                return
            }
            "customer_service" -> {
                // Customer service starts straight from the activity and passes a fixed config
                // key, not a URL from the route.
                activity.startActivity(
                    Intent(activity, CustomServiceWebActivity::class.java)
                        .putExtra("config_key", "kf_url")
                )
                return
            }
            "checkin" -> {
                fragment.startActivity(Intent(activity, SignInGiftActivity::class.java))
                return
            }
            "app_share" -> {
                // The share popup needs an AppCompatActivity, so any other host drops the click.
                // The popup gets the invite code read through AppUtils.getString.
                val appCompatActivity = activity as? AppCompatActivity ?: return
                XPopup.Builder(appCompatActivity)
                    .asCustom(AppSharePopup(appCompatActivity, AppUtils.getString("inviteCode")))
                    .show()
                return
            }
            "coin_recharge" -> {
                fragment.startActivity(Intent(activity, CoinRechargeActivity::class.java))
                return
            }
            "redemption" -> {
                fragment.startActivity(Intent(activity, RedeemCenterActivity::class.java))
                return
            }
            else -> return
        }
        // A null intent can only come from "recommend" or "manju", because every other non-intent
        // branch has already returned.
        if (intent == null) {
            // "recommend" switches to tab 1, "manju" to tab 0
            val targetPosition = if (route.target == "recommend") 1 else 0
            // Inside IndexActivity the tab is set directly. Elsewhere the parent HomeFragment
            // selects it only if its binding exists and the index is within tabItems. For example,
            // targetPosition 1 with a single tab does nothing.
            if (activity is IndexActivity) {
                activity.setTabPosition(targetPosition)
            } else {
                val homeFragment = fragment.parentFragment as? HomeFragment
                if (homeFragment?.binding != null && targetPosition in homeFragment.tabItems.indices) {
                    homeFragment.selectTab(targetPosition, true)
                }
            }
        } else {
            // The intent is started from the fragment, unlike the customer service branch, which
            // starts from the activity.
            fragment.startActivity(intent)
        }
    }

    /** Opens url in the in-app web page, titled with the icon's name. */
    private fun openWebPage(activity: android.app.Activity, url: String, title: String) {
        activity.startActivity(
            Intent(activity, CreatorWebActivity::class.java)
                .putExtra(CreatorWebActivity.KEY_DIRECT_URL, url)
                .putExtra(CreatorWebActivity.KEY_TITLE, title)
        )
    }

    /**
     * This is the swipe refresh of the creator tab. It requests user info first and then calls
     * loadData with true.
     */
    override fun onRefresh() {
        fragment.requestUserInfo()
        fragment.loadData(true)
    }
}
