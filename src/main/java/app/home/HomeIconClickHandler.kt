/*
 * Turns a tap on a home service icon into navigation. The tapped adapter item becomes a
 * HomeIconBean, resolveDeepLink checks its target type and parameters and builds a DeepLinkTarget,
 * and onItemClick then checks login and dispatches on the target type. Depending on the type, it
 * switches a home tab, opens a web page, shows a share popup or starts an activity. The class is
 * also a dialog callback whose confirm action re-attaches observers and reloads creator info. It
 * reads all its state, such as the adapter items and creator status, from the owning
 * CreatorCenterFragment.
 */
package app.home

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import adapter.ItemAdapter
import app.callback.DialogCallback
import app.cover.AppUtils
import app.cover.LoginManager
import app.listener.OnItemClickListener
import app.login.LoginTipsLauncher
import app.episode.EpisodeIntents
import app.util.stringParam
import com.bumptech.glide.c_2
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeIconBean
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinFlowDetailActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorCenterActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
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
import java.net.URI
import java.util.Locale
import ui.floatbar.DeepLinkTarget

internal class HomeIconClickHandler(
    private val fragment: CreatorCenterFragment
) : DialogCallback, OnItemClickListener {
    /**
     * Runs on dialog confirmation, calling ensureObserved on the fragment before the creator info
     * load is started with a loading indicator.
     */
    override fun onConfirm() {
        fragment.ensureObserved()
        fragment.loadCreatorInfo(showLoading = true)
    }

    override fun onItemClick(adapter: ItemAdapter, view: View, position: Int) {
        // An out-of-range position makes getOrNull give null, and a null conversion result does
        // the same, so the tap ends silently.
        val bean = fragment.serviceAdapter.value.items.getOrNull(position)
            ?.toHomeIcon() ?: return
        // Set only when creatorStatus is non-zero. The creator_apply branch then goes to the
        // creator page; with status 0 it opens CreatorWebActivity with the target URL instead.
        val openCreatorCenter = if (fragment.creatorStatus != 0) fragment::navigateToCreatorPage else null
        // A null host activity ignores the tap.
        val activity = fragment.activity ?: return
        val target = resolveDeepLink(bean)
        // Invalid entries get a toast, and this check runs before the login check, so an invalid
        // entry never prompts for login.
        if (target == null) {
            AppUtils.showToast(activity.getString(R.string.feature_unavailable))
            return
        }
        // Only entries flagged loginRequired reach the token check; if it fails, the login tips
        // are shown and nothing else happens.
        if (bean.loginRequired && !LoginManager.verifyToken()) {
            LoginTipsLauncher.show(activity, null, null)
            return
        }
        // Branches that navigate by themselves return early. Only branches that yield a class
        // reach the shared launch at the end, and unknown target types do nothing.
        val activityClass: Class<*> = when (target.targetType) {
            "manju" -> {
                selectTab(activity, 0)
                return
            }
            "recommend" -> {
                selectTab(activity, 1)
                return
            }
            "following" -> {
                (activity as? IndexActivity)?.takeIf { it.checkLoginForTab(1) }?.selectTab(1)
                return
            }
            "creator_center" -> CreatorCenterActivity::class.java
            "h5", "points_mall" -> {
                // resolveDeepLink has already required these URLs to be http or https with a
                // non-blank host.
                c_2.L(activity, target.url, bean.name)
                return
            }
            "creator_apply" -> {
                // When openCreatorCenter is null, the Elvis falls through to CreatorWebActivity,
                // with the resolved URL and the entry name as the page title.
                openCreatorCenter?.invoke() ?: activity.startActivity(
                    Intent(activity, CreatorWebActivity::class.java)
                        .putExtra("direct_url", target.url)
                        .putExtra("page_title", bean.name)
                )
                return
            }
            "customer_service" -> {
                activity.startActivity(
                    Intent(activity, CustomServiceWebActivity::class.java)
                        .putExtra("config_key", "kf_url")
                )
                return
            }
            "app_share" -> {
                // The share popup needs an AppCompatActivity; any other host skips it silently.
                val hostActivity = activity as? AppCompatActivity ?: return
                XPopup.Builder(hostActivity)
                    .asCustom(AppSharePopup(hostActivity, AppUtils.getString("inviteCode")))
                    .show()
                return
            }
            "my_reward" -> MyRewardActivity::class.java
            "coin_recharge" -> CoinRechargeActivity::class.java
            "coin_order" -> CoinFlowDetailActivity::class.java
            "coin_exchange" -> CoinCardRedeemActivity::class.java
            "checkin" -> SignInGiftActivity::class.java
            "feedback" -> FeedbackMyListActivity::class.java
            "redemption" -> RedeemCenterActivity::class.java
            "ranking" -> {
                // type and rankKey carry the resolveDeepLink defaults, so an entry with neither
                // parameter opens the ranking with type manju and rankKey hot.
                fragment.startActivity(
                    Intent(activity, HomePhbActivity::class.java)
                        .putExtra("type", target.type)
                        .putExtra("rankKey", target.rankKey)
                )
                return
            }
            "series_index" -> {
                fragment.startActivity(
                    Intent(activity, FilterActivity::class.java)
                        .putExtra("type", target.type)
                )
                return
            }
            "broadcast_drama" -> DramaListActivity::class.java
            "weekly_update" -> {
                fragment.startActivity(
                    Intent(activity, WeekUpdateActivity::class.java)
                        .putExtra("type", target.type)
                )
                return
            }
            "series_detail" -> {
                fragment.startActivity(
                    Intent(activity, SeriesNewDetailsActivity::class.java)
                        .putExtra("seriesId", target.seriesId)
                )
                return
            }
            "episode_play" -> {
                // The type parameter picks the screen: broadcast_drama opens DramaDetailsActivity,
                // and manju, the default, goes through EpisodeIntents with preferLastWatched set
                // to false.
                val intent = if (target.type == "broadcast_drama") {
                    Intent(activity, DramaDetailsActivity::class.java)
                        .putExtra("seriesId", target.seriesId)
                        .putExtra("episodeId", target.episodeId)
                } else {
                    EpisodeIntents.createIntent(
                        activity,
                        target.seriesId,
                        0
                    )
                        .putExtra("episodeId", target.episodeId)
                        .putExtra("preferLastWatched", false)
                }
                fragment.startActivity(intent)
                return
            }
            "cache_management" -> MyDownloadActivity::class.java
            else -> return
        }
        // Shared launch for every branch that yielded an activity class instead of returning.
        c_2.A(fragment, activity, activityClass)
    }

    // Switches the home screen to the manju (0) or recommend (1) tab.
    private fun selectTab(activity: FragmentActivity, index: Int) {
        // IndexActivity switches tabs itself. Otherwise the parent HomeFragment is used, and
        // nothing happens if there is none.
        if (activity is IndexActivity) {
            activity.selectHomeTab(index)
            return
        }
        val home = fragment.parentFragment as? HomeFragment ?: return
        // Skipped when the home binding is gone or the index is outside the tabs; for example,
        // index 1 with a single tab does nothing.
        if (home.binding != null && index in home.tabs.indices) {
            home.selectTab(index, smooth = true)
        }
    }

    // Returns null when the entry's target type or its parameters are not supported.
    private fun resolveDeepLink(bean: HomeIconBean): DeepLinkTarget? {
        // Checks run in order: target type, type, rankKey, ids, then URL. Any failure returns
        // null, which onItemClick turns into a toast.
        if (bean.targetType !in DeepLinkTarget.supportedTypes) return null
        // type is checked for every target, so an entry whose type is anything other than manju or
        // broadcast_drama is rejected whatever it targets.
        val type = bean.stringParam("type").ifEmpty { "manju" }
        if (type != "manju" && type != "broadcast_drama") return null
        val rankKey = bean.stringParam("rankKey").ifEmpty { "hot" }
        // An empty rankKey becomes hot, and other values are rejected only for ranking entries.
        if (bean.targetType == "ranking" && rankKey !in setOf("hot", "chasing", "new")) return null
        val seriesId = bean.stringParam("seriesId")
        val episodeId = bean.stringParam("episodeId")
        // Matches whole positive decimal integers without leading zeros: 42 passes, while 042, 0,
        // -1 and an empty id fail.
        val positiveId = Regex("[1-9][0-9]*")
        if (bean.targetType in setOf("series_detail", "episode_play") && !positiveId.matches(seriesId)) return null
        if (bean.targetType == "episode_play" && !positiveId.matches(episodeId)) return null
        // targetUrl is used when it is non-blank after trimming; otherwise the url parameter is
        // used.
        val url = bean.targetUrl.orEmpty().trim().ifEmpty { bean.stringParam("url") }
        if (bean.targetType in setOf("h5", "points_mall")) {
            // A malformed URI throws, and runCatching turns that into null, so the entry is
            // unsupported.
            val uri = runCatching { URI(url) }.getOrNull() ?: return null
            // The scheme is lowercased first, so HTTPS passes; a relative URL has a null scheme
            // and fails.
            if (uri.scheme?.lowercase(Locale.ROOT) !in setOf("https", "http")) return null
            if (uri.host.isNullOrBlank()) return null
        }
        return DeepLinkTarget(bean.targetType, type, rankKey, seriesId, episodeId, url)
    }
}
