/*
 * Routes a callback from HomeEpisodeFragment by id: 0 handles a tapped BannerBean, 1 handles an
 * Int, and any other id handles a HomeEpisodeCacheBean, each through a private invoke overload
 * chosen by the cast.
 */
package app.home

import android.content.Intent
import app.data.ActivityIntents
import app.cover.LoginManager as SessionManager
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import app.login.LoginTipsLauncher as LoginDialogHelper

class ClickHandlerLambda(
    val fragment: HomeEpisodeFragment,
    val id: Int
) : Function1<Any?, Unit> {
    override fun invoke(p: Any?) {
        when (id) {
            // A value of the wrong type for the id throws ClassCastException; for id 1, null
            // passes the cast and does nothing.
            0 -> invoke(p as BannerBean)
            1 -> invoke(p as Int?)
            else -> invoke(p as HomeEpisodeCacheBean)
        }
    }

    private operator fun invoke(b: Int?) {
        // Only 0 reloads the fragment; null and other values are ignored.
        if (b == 0) {
            fragment.reload()
        }
    }

    private operator fun invoke(b: BannerBean) {
        // The banner is removed from contentViewModel before any navigation, including for unknown
        // types.
        fragment.contentViewModel.removeById(b.id)
        when (b.type) {
            0 -> {
                fragment.startActivity(ActivityIntents.episodePlayerIntent(fragment.requireBaseActivity(), 0, b.seriesId))
            }
            2 -> {
                fragment.startActivity(com.bumptech.glide.d_2.C(fragment.requireBaseActivity(), b.albumId, b.imageUrl))
            }
            3 -> {
                com.bumptech.glide.c_2.C(fragment.requireBaseActivity(), b.h5Link, b.title)
            }
            1 -> {
                // Recharge and card redeem need a logged-in session: without one, the login dialog
                // is shown and no activity starts.
                val ok = if (SessionManager.isLoggedIn()) true else {
                    LoginDialogHelper.show(fragment.requireBaseActivity(), null, null)
                    false
                }
                if (ok) fragment.startActivity(Intent(fragment.requireBaseActivity(), CoinRechargeActivity::class.java))
            }
            4 -> {
                val ok = if (SessionManager.isLoggedIn()) true else {
                    LoginDialogHelper.show(fragment.requireBaseActivity(), null, null)
                    false
                }
                if (ok) fragment.startActivity(Intent(fragment.requireBaseActivity(), CoinCardRedeemActivity::class.java))
            }
        }
    }

    private operator fun invoke(b: HomeEpisodeCacheBean) {
        // Passes "SP_JSON" as the source when hasData is true and "NO_SP_JSON" otherwise.
        fragment.showCachedPage(b, if (b.hasData()) "SP_JSON" else "NO_SP_JSON")
    }
}
