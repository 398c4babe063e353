/*
 * Shows a three-column grid of series for one content type, with a tag header above the grid,
 * load-more paging and item clicks. createContentView builds the binding from the inflated layout.
 * initViews sets up insets, a toolbar that follows night mode and the grid, then reads type and
 * keyword from the intent and requests the filter types for that type. initData observes the view
 * model's two LiveData streams. Pages are requested through loadData, which writes the paging and
 * type keys into the shared params map, and loadMore repeats it with the current pageNum.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.SeriesListAdapter5
import com.chad.library.adapter.base.BaseQuickAdapter
import adapterutil.AdapterBinder
import app.databinding.ActivityFilterBinding
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.FilterClickListener
import app.ui.callbacks.FilterResultHandler as FilterDataHandler
import app.ui.callbacks.LiveDataObserver as FilterLiveDataObserver
import app.ui.callbacks.WidgetFactory
import app.cover.GridSpacingItemDecoration
import R.MultiListener
import app.ui.inset.InsetsPaddingListener
import helper.RecyclerViewUtils
import androidx.core.view.ViewCompat
import app.callbacks2.CommentCallback
import app.callbacks2.CommentErrorHandler
import app.callbacks2.ContentViewModel
import app.callbacks2.StringRequestLambda
import request.RequestHelper
import binding.ViewFinder
import app.databinding.RdAcTagBannerItemBinding
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import java.util.ArrayList
import java.util.HashMap

class FilterActivity : BaseActivity() {
    lateinit var binding: ActivityFilterBinding
    lateinit var filterHeadLayoutBinding: RdAcTagBannerItemBinding
    val items = ArrayList<app.ui.callbacks.FilterGroupSlot>()
    /**
     * Created on first access from the factory and cast; the types request and every list request
     * go through this same instance.
     */
    val filterViewModel: ContentViewModel by lazy { WidgetFactory.factory14() as ContentViewModel }
    var type = "manju"
    val filterAdapter: SeriesListAdapter5 by lazy { WidgetFactory.factory13() as SeriesListAdapter5 }
    var pageNum = 1
    /**
     * 21 is a multiple of the three grid columns, so a full page fills seven complete rows.
     */
    val pageSize = 21
    /**
     * The same map is reused for every list request, and loadData overwrites its three keys on
     * each call.
     */
    val params = HashMap<String, String>()
    var searching = false
    var keyword: String? = null

    var titleView: TextView? = null

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(R.layout.activity_filter, null, false)

        // Looks up a required child view and fails with its resource name when it is missing
        fun <T : View> requireView(id: Int): T = ViewFinder.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val ivAction = requireView<ImageView>(R.id.iv_action)
        val recyclerView = requireView<RecyclerView>(R.id.recyclerView)
        val toolbar = requireView<Toolbar>(R.id.toolbar)
        val root = view as ConstraintLayout
        binding = ActivityFilterBinding(root, ivAction, recyclerView, toolbar)
        return root
    }

    override fun initViews() {
        val sectionView = layoutInflater.inflate(R.layout.rd_ac_tag_banner_item, null, false)
        if (sectionView == null) {
            throw NullPointerException("rootView")
        }
        // The header root fills both binding slots and is added to the adapter as its header
        // further down.
        val headRoot = sectionView as LinearLayout
        filterHeadLayoutBinding = RdAcTagBannerItemBinding(headRoot, headRoot)
        setupEdgeToEdge()
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.filter_content_padding)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(dimensionPixelSize, 13, this))
        ViewCompat.requestApplyInsets(binding.root)
        // One night-mode check decides both the status bar appearance and which navigation
        // drawable the toolbar shows.
        val isNightMode = (resources.configuration.uiMode and 0x30) == 32
        setLightStatusBars(isNightMode.not())

        binding.toolbar.setNavigationIcon(
            ContextCompat.getDrawable(this, if (isNightMode) R.drawable.ultraviolet_edc else R.drawable.ydg_edc)
        )
        binding.toolbar.setNavigationOnClickListener(FilterClickListener(this, 0))

        RecyclerViewUtils.setupRecyclerView(binding.recyclerView, GridLayoutManager(this, 3), getAdapter())
        getAdapter().setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        getAdapter().animationEnable = true
        // Converts 10dp to pixels, rounded to the nearest pixel; at density 2.75, 27.5 + 0.5 gives
        // 28 px.
        val spacing = (10.0f * resources.displayMetrics.density + 0.5f).toInt()
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(spacing))
        getAdapter().loadMoreModule.setOnLoadMoreListener(MultiListener(this, 13))
        getAdapter().addHeaderView(filterHeadLayoutBinding.root)
        binding.ivAction.setOnClickListener(FilterClickListener(this, 1))

        // Type has to be read before the request below, which is built from it; a missing extra
        // keeps "manju".
        type = intent.getStringExtra("type") ?: "manju"
        keyword = intent.getStringExtra("keyword")

        RequestHelper.launchRequest(
            filterViewModel,
            StringRequestLambda(type),
            CommentCallback(filterViewModel, 11),
            CommentErrorHandler.filterTypesError
        )
        AdapterBinder.setItemClickListener(getAdapter(), ClickHandler(this, 7))
    }

    override fun initData() {
        filterViewModel.feedbackLiveData.observe(this, FilterLiveDataObserver(0, FilterDataHandler(this, 0)))
        filterViewModel.replyLiveData.observe(this, FilterLiveDataObserver(0, FilterDataHandler(this, 1)))
    }

    fun loadData() {
        // Example: with pageNum 2 and the default type the map holds pageNum "2", pageSize "21"
        // and type "manju".
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        params["type"] = type
        filterViewModel.loadWithParams(params, CommentErrorHandler.filterListCallback)
    }

    /** The list reached its end: the next page (the result handler has advanced pageNum). */
    fun loadMore() {
        loadData()
    }

    /**
     * Returns the lazy adapter, so the first call, in initViews, creates it.
     */
    fun getAdapter(): SeriesListAdapter5 {
        return filterAdapter
    }

    fun createDivider(): View {
        return View(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (1.0f * resources.displayMetrics.density + 0.5f).toInt()
            ).apply {
                topMargin = (10.0f * resources.displayMetrics.density + 0.5f).toInt()
            }
            setBackgroundColor(ContextCompat.getColor(this@FilterActivity, R.color.ssssat0))
        }
    }
}
