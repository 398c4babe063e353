/*
 * Lists series of type broadcast_drama in a vertical RecyclerView. initViews sets up the list and
 * sends one fetch through ContentViewModel. The replyLiveData observer in initData puts the
 * returned rows into the adapter. Tapping a row opens DramaDetailsActivity for that series, and
 * the floating button opens CreateAlbumActivity.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PageRequestParam
import viewutil.setupRecyclerView
import x6.ActivityMainBinding
import androidx.recyclerview.widget.LinearLayoutManager
import app.series.ui.SeriesListAdapter8
import app.callbacks2.ContentViewModel
import app.callbacks2.UserViewModel

class DramaListActivity : BaseActivity() {
    private lateinit var activityMainBinding: ActivityMainBinding
    private val viewModel: ContentViewModel by lazy { ContentViewModel() }
    /**
     * Public and built on first use; initViews attaches it to the RecyclerView.
     */
    val adapter: SeriesListAdapter8 by lazy { SeriesListAdapter8() }
    private val sharedModel: UserViewModel by lazy { UserViewModel() }
    override fun createContentView(): View {
        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        return activityMainBinding.root as ConstraintLayout
    }
    override fun initViews() {
        val recyclerView: RecyclerView = activityMainBinding.rvList as RecyclerView
        applyWindowInsets(recyclerView)
        val layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setupRecyclerView(layoutManager, adapter)
        // Only this one request, with 20, 1 and type broadcast_drama, is made here; no further
        // pages are requested as the list scrolls.
        viewModel.fetchPaginatedArticles(PageRequestParam(20, 1, type = "broadcast_drama"))
        adapter.setOnItemClickListener(::handleSeriesItemClick)
        (activityMainBinding.second as FloatingActionButton).setOnClickListener {
            // 跳转到创建专辑界面
            startActivity(Intent(this, CreateAlbumActivity::class.java))
        }
        UserViewModel.onCompleteRefresh(sharedModel)
    }
    override fun initData() {
        viewModel.replyLiveData.observe(this) {
            // Each response replaces the whole list rather than appending to it, and null rows are
            // dropped before copying into a new ArrayList.
            adapter.setList(ArrayList((it as BasePageResponse<*>).rows.filterNotNull()))
        }
    }
    private fun handleSeriesItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Items that are not SeriesListBean are skipped, and no screen opens for them.
        val series = adapter.getItem(position) as? SeriesListBean
        series?.let { media ->
            startActivity(
                Intent(this, DramaDetailsActivity::class.java).apply {
                    // The series id travels under the extra name seriesId.
                    putExtra("seriesId", media.seriesId)
                }
            )
        }
    }
}
