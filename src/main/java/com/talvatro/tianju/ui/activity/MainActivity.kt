/*
 * Shows a list of content items. initViews pads the list for insets, attaches ContentListAdapter
 * and fires one page request whose result is posted into viewModel.listData. initData observes
 * listData and hands each emitted list to the adapter, so the result of the request reaches the
 * screen only through that LiveData. Item clicks open the series' SeriesDetailsActivity, the floating button
 * closes the screen, and updateManager.refreshAll runs once during setup.
 */
package com.talvatro.tianju.ui.activity

import request.RequestHelper
import helper.RecyclerViewUtils
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PageRequestParam
import app.callbacks2.ContentViewModel
import app.viewmodel.RecordViewModel
import adapterutil.AdapterBinder as AdapterClickBinder
import app.series.ui.SeriesListAdapter as ContentListAdapter
import x6.ActivityMainBinding

class MainActivity : BaseActivity() {

    val adapter by lazy { ContentListAdapter() }
    val viewModel by lazy { ContentViewModel() }
    val updateManager by lazy { RecordViewModel() }

    lateinit var activityMainBinding: ActivityMainBinding

    override fun createContentView(): View {
        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        return activityMainBinding.root as ConstraintLayout
    }

    override fun initViews() {
        applyWindowInsets(activityMainBinding.rvList as RecyclerView, 0)
        val rvList = activityMainBinding.rvList as RecyclerView
        RecyclerViewUtils.setupRecyclerView(rvList, LinearLayoutManager(rvList.context), adapter)
        // Built with 20, 1 and searchType manju; this single request is the only one made, with no
        // load-more.
        val pageRequestParam = PageRequestParam(20, 1, type = "manju")
        RequestHelper.launchRequest(
            viewModel,
            { viewModel.requestPage(pageRequestParam) },
            { result -> viewModel.listData.postValue((result as com.talvatro.tianju.network.bean.BasePageResponse<SeriesListBean>?)?.rows) },
            {},
        )
        AdapterClickBinder.setOnItemClick(adapter) { _, _, position ->
            startActivity(Intent(this, SeriesDetailsActivity::class.java).putExtra("seriesId", adapter.data[position].seriesId))
        }
        (activityMainBinding.ivback as FloatingActionButton).setOnClickListener {
            finish()
        }
        updateManager.refresh()
    }

    override fun initData() {
        // If the request finishes before this observer is added, LiveData still delivers the
        // latest posted list once the activity is started.
        viewModel.listData.observe(this) {
            adapter.setList(it)
        }
    }

}
