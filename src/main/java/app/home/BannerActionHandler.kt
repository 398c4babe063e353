/*
 * Runs one of three actions, chosen by the action code fixed at construction, on the argument that
 * invoke receives. Code 0 handles a banner tap: it first passes the banner id to removeSeries on
 * the host's lazyTabs value, then opens a screen chosen by the banner type. Code 1 handles a
 * returned value. Any other code renders cached home data.
 */
package app.home

import android.content.Intent
import app.callbacks2.ContentViewModel
import app.cover.LoginManager
import app.episode.EpisodeIntents
import app.login.LoginTipsLauncher
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.HomeEpisodeCacheBean
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity

class BannerActionHandler(private val host: HomeEpisodeFragment, private val action: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (action) {
            0 -> {
                // The cast throws if the argument is not a BannerBean.
                val bean = arg as BannerBean
                val adapter = host.lazyTabs.value
                (adapter as ContentViewModel).removeSeries(bean.id)
                // For a type other than 0, 1 or 2, nothing opens, but removeSeries has already
                // run.
                when (bean.type) {
                    0 -> {
                        host.startActivity(EpisodeIntents.createIntent(host.hostContext(), bean.seriesId, 0))
                    }
                    2 -> {
                        host.startActivity(Intent(host.hostContext(), AlbumSeriesListActivity::class.java).putExtra("albumId", bean.albumId).putExtra("url", bean.imageUrl))
                    }
                    1 -> {
                        // A user who is not logged in sees the login tips instead of coin
                        // recharge.
                        if (!LoginManager.isLoggedIn()) {
                            LoginTipsLauncher.showLoginTips(host.hostContext(), null, null)
                        } else {
                            host.startActivity(Intent(host.hostContext(), CoinRechargeActivity::class.java))
                        }
                    }
                }
            }
            1 -> {
                // Only a non-null 0 refreshes the host. Null or any other number does nothing.
                val value = arg as Int?
                if (value != null && value == 0) {
                    host.refreshOnReturn()
                }
            }
            else -> {
                val bean = arg as HomeEpisodeCacheBean
                host.renderCache(
                    bean,
                    if (bean.hasData()) "SP_JSON" else "NO_SP_JSON"
                )
            }
        }
    }
}
