/*
 * Acts as the callback for the exclusive home page, choosing its job by type: 0 opens the target
 * of a clicked banner, 1 loads a new banner list into the list header, and any other value applies
 * a page of list results. Type 1 creates a type-0 instance as the banner click callback, so both
 * paths share this class. The page branch only acts while fragment.loading is true and clears that
 * flag, so a response that arrives after it is reset changes nothing.
 */
package app.home

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cover.LoginManager
import app.episode.EpisodeIntents
import app.login.LoginTipsLauncher
import com.talvatro.tianju.network.bean.BannerBean
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.youth.banner.Banner
import ui.floatbar.BannerStyle
import com.talvatro.tianju.ui.helper.setupBanner

/**
 * 根据 type 分发轮播点击、轮播数据更新或分页数据回调
 */
class HomeCallbackLambda(

    private val fragment: HomeExclusiveFragment,
    private val type: Int) : Function1<Any, Unit> {

    override fun invoke(data: Any) {
        when (type) {
            0 -> {
                val item = data as BannerBean
                // The item id is removed through the viewModel before any navigation, for every
                // banner type, including types with no matching case.
                fragment.viewModel.removeSeries(item.getId())
                when (item.getType()) {
                    0 -> {
                        val seriesId = item.getSeriesId()
                        // A null or blank seriesId makes the click do nothing beyond that removal.
                        if (!seriesId.isNullOrBlank()) {
                            val intent = EpisodeIntents.playIntent(fragment.hostActivity(), seriesId, 0)
                            fragment.startActivity(intent)
                        }
                    }

                    1 -> {
                        // Recharge needs a logged-in user; otherwise the login tips are shown
                        // instead of opening the recharge screen.
                        if (!LoginManager.isLoggedIn()) {
                            LoginTipsLauncher.showLoginTips(fragment.hostActivity(), null, null)
                        } else {
                            fragment.startActivity(
                                Intent(
                                    fragment.hostActivity(),
                                    CoinRechargeActivity::class.java
                                )
                            )
                        }
                    }

                    2 -> {
                        val intent = com.bumptech.glide.d_2.K(
                            fragment.hostActivity(),
                            item.getAlbumId(),
                            item.getImageUrl()
                        )
                        fragment.startActivity(intent)
                    }
                }
            }

            1 -> {
                val banners = data as List<BannerBean>
                (fragment.headerBinding.b as Banner).setupBanner(
                    lifecycleOwner = fragment.viewLifecycleOwner,
                    style = BannerStyle.INSET,
                    onBannerClick = HomeCallbackLambda(fragment, 0),
                    items = banners
                )
                // An empty banner list takes the header out of the adapter. A non-empty list adds
                // it back only when it has no parent, so repeated updates never attach it twice.
                if (banners.isEmpty()) {
                    val adapter = fragment.getAdapter()
                    val header = fragment.headerBinding.c as ConstraintLayout
                    // 移除头部；头部容器清空后通知列表移除头部项
                    if (adapter.hasHeaderLayout()) {
                        adapter.mHeaderLayout.removeView(header)
                        if (adapter.mHeaderLayout.childCount == 0) {
                            var position = 0
                            // The removal is announced at position 0 only when the header layout
                            // is left with no children. If an empty view is present and
                            // headerWithEmptyEnable is false, position becomes -1 and no
                            // notification is sent.
                            if (adapter.hasEmptyView() && !adapter.headerWithEmptyEnable) {
                                position = -1
                            }
                            if (position != -1) {
                                adapter.notifyItemRemoved(position)
                            }
                        }
                    }
                } else {
                    if ((fragment.headerBinding.c as ConstraintLayout).parent == null) {
                        fragment.getAdapter().addHeaderView(fragment.headerBinding.c as ConstraintLayout)
                    }
                }
                (fragment.binding.recyclerView as RecyclerView).invalidateItemDecorations()
            }

            else -> {
                val response = data as BasePageResponse<*>
                if (fragment.loading) {
                    fragment.loading = false
                    (fragment.binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
                    val page = fragment.pageNum
                    // Page 1 replaces the list and any later page appends to it. nextPage is then
                    // the current page plus one, so a response for page 3 sets it to 4.
                    if (page == 1) {
                        fragment.getAdapter().setList(response.getRows())
                    } else {
                        fragment.getAdapter().addData(response.getRows())
                    }
                    fragment.nextPage = page + 1
                    // More pages stay available only when the adapter holds fewer items than the
                    // reported total and this page returned at least 21 rows. With 42 of 100
                    // loaded, a page of 21 rows continues, while a page of 20 rows turns load-more
                    // off.
                    if (fragment.getAdapter().data.size < response.getTotal()
                        && response.getRows().size >= 21
                    ) {
                        fragment.getAdapter().loadMoreModule.loadMoreComplete()
                    } else {
                        fragment.getAdapter().loadMoreModule.isEnableLoadMore = false
                    }
                }
            }
        }
    }
}
