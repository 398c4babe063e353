/*
 * Dispatches home-screen callbacks by the kind fixed at construction. Kind 0 handles a tapped
 * banner. Kind 1 rebinds the banner header from a fresh list. Any other kind applies one page of
 * GuessLikedBean rows to the list. Kind 1 installs a kind-0 instance as the banner's click
 * handler, so clicks come back through this same class. Every branch reads and writes the owner
 * fragment's view model, bindings, adapter and paging fields directly.
 */
package app.home

import android.content.Intent
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.helper.BannerHelper
import com.talvatro.tianju.ui.helper.BannerStyle
import app.data.ActivityIntents
import app.cover.LoginManager as SessionManager
import app.login.LoginTipsLauncher as LoginDialogHelper

/**
 * 首页各类 UI 更新处理器：处理 Banner 点击、Banner 数据刷新和分页数据更新
 */
class HomeUpdateHandler(
    private val owner: HomeExclusiveFragment,
    private val kind: Int
) : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        // The cast of p1 depends on kind, so an instance must only receive the matching payload;
        // any other payload makes the cast throw ClassCastException.
        when (kind) {
            0 -> {
                val item = p1 as BannerBean
                // The click is recorded before the type check, so even an unknown type or a blank
                // series id still counts as a click.
                owner.viewModel.recordClick(item.id)
                when (item.type) {
                    0 -> {
                        val sid = item.seriesId
                        if (sid.isNullOrBlank()) return
                        owner.startActivity(
                            ActivityIntents.episodeIntent(
                                owner.hostContext(),
                                0,
                                sid
                            )
                        )
                    }
                    1 -> {
                        // Recharge needs a signed-in user; otherwise the login dialog is shown and
                        // no activity starts.
                        if (SessionManager.isLoggedIn()) {
                            owner.startActivity(Intent(owner.hostContext(), CoinRechargeActivity::class.java))
                        } else {
                            LoginDialogHelper.show(owner.hostContext(), null, null)
                        }
                    }
                    2 -> {
                        // Whatever intent d_2.C returns for the album id and image URL is started
                        // directly.
                        owner.startActivity(
                            com.bumptech.glide.d_2.C(
                                owner.hostContext(),
                                item.albumId,
                                item.imageUrl
                            )
                        )
                    }
                    3 -> {
                        com.bumptech.glide.c_2.C(owner.hostContext(), item.h5Link, item.title)
                    }
                    4 -> {
                        if (SessionManager.isLoggedIn()) {
                            owner.startActivity(Intent(owner.hostContext(), CoinCardRedeemActivity::class.java))
                        } else {
                            LoginDialogHelper.show(owner.hostContext(), null, null)
                        }
                    }
                }
            }
            1 -> {
                val banners = p1 as List<BannerBean>
                val bannerView = owner.headerBinding.banner
                BannerHelper.setupBanner(
                    bannerView,
                    owner.viewLifecycleOwner,
                    banners,
                    style = BannerStyle.INSET,
                    onItemClick = HomeUpdateHandler(owner, 0)
                )
                // An empty list removes the whole header. The parent check keeps a non-empty
                // refresh from adding the header a second time.
                if (banners.isEmpty()) {
                    owner.adapter.removeHeaderView(owner.headerBinding.root)
                } else if (owner.headerBinding.root.parent == null) {
                    owner.adapter.addHeaderView(owner.headerBinding.root)
                }
                // Decorations are recomputed because adding or removing the header shifts every
                // item position.
                owner.binding.recyclerView.invalidateItemDecorations()
            }
            else -> {
                val response = p1 as com.talvatro.tianju.network.bean.BasePageResponse<GuessLikedBean>
                // A response that arrives while no load is pending is dropped, so a stale or
                // duplicate reply cannot append the same rows twice.
                if (!owner.isLoading) return
                owner.isLoading = false
                owner.binding.swipeRefresh.isRefreshing = false
                // Page 1 replaces the list, as after a refresh; every later page appends.
                if (owner.currentPage == 1) {
                    owner.adapter.setNewData(response.rows)
                } else {
                    owner.adapter.addData(response.rows)
                }
                // After page 2 loads, for example, the next request uses page 3.
                owner.defaultPage = owner.currentPage + 1
                // 判断是否还有更多数据：当前已加载数量不足总数，且本批次至少返回21条
                if (owner.adapter.data.size < response.total && response.rows.size >= 21) {
                    // With total 100, 42 rows shown and a batch of 21, paging continues. A batch
                    // of 20 ends paging even though the total is larger.
                    owner.adapter.loadMoreModule.loadMoreComplete()
                } else {
                    owner.adapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }
}
