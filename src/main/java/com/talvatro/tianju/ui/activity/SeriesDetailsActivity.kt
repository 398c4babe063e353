/*
 * Shows the episode list of one series. getLayoutView inflates the layout and wraps its root, list
 * and toolbar in a SeriesDetailsLayoutBinding. initViews reads the series id from the intent, wires back
 * navigation, sets up the list with the adapter and asks the view model to load that series'
 * episodes. initData observes the episodes LiveData so results reach the screen through a
 * CallbackDispatcher. getLayoutView must run before initViews, because initViews reads the
 * lateinit binding that getLayoutView assigns.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.EpisodeTitleAdapter
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.LiveDataObserver
import com.talvatro.tianju.base.BaseActivity
import app.callbacks.CallbackDispatcher
import adapterutil.AdapterBinder
import app.databinding.SeriesDetailsLayoutBinding
import app.player.ClickDispatcher
import helper.RecyclerViewUtils
import app.callbacks2.ContentViewModel
import binding.ViewFinder

/**
 * 作品详情页：根据 seriesId 加载并显示选集列表
 */
class SeriesDetailsActivity : BaseActivity() {

    /**
     * Assigned only in getLayoutView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var seriesDetailsLayoutBinding: SeriesDetailsLayoutBinding
    var seriesId: String = ""

    val viewModel: ContentViewModel by lazy {
        ContentViewModel()
    }

    val adapter: EpisodeTitleAdapter by lazy {
        EpisodeTitleAdapter(com.talvatro.tianju.R.layout.item_episode_title, null)
    }

    override fun createContentView(): View {
        val view = layoutInflater.inflate(2131493313, null, false)
        // Local helper typed Nothing, so each elvis branch below either yields a view or aborts
        // inflation with the resource name of the missing id.
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val rvList = ViewFinder.find(view, 2131297285) as RecyclerView? ?: missingView(2131297285)
        val toolbar = ViewFinder.find(view, 2131297540) as Toolbar? ?: missingView(2131297540)
        seriesDetailsLayoutBinding = SeriesDetailsLayoutBinding(view as ConstraintLayout, rvList, toolbar, 12)
        return seriesDetailsLayoutBinding.root as ConstraintLayout
    }

    override fun initViews() {
        // A missing extra becomes an empty string, which is still passed unchanged to
        // loadSeriesEpisodes below.
        seriesId = intent.getStringExtra("seriesId") ?: ""

        (seriesDetailsLayoutBinding.third as Toolbar).setNavigationOnClickListener(ClickDispatcher(this, 14))

        val rvList = seriesDetailsLayoutBinding.second as RecyclerView
        val manager: LinearLayoutManager = LinearLayoutManager(rvList.context)
        RecyclerViewUtils.setup(rvList, manager, adapter)
        viewModel.loadSeriesEpisodes(seriesId)

        AdapterBinder.attachClickHandler(adapter, ClickHandler(this, 15))
    }

    override fun initData() {
        viewModel.episodeLiveData.observe(this, LiveDataObserver(CallbackDispatcher(this, 26)))
    }
}
