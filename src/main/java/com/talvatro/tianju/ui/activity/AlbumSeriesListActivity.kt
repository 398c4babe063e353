/*
 * Lists the series of one album. createContentView builds the binding by hand from a layout
 * inflated by numeric id. initViews reads the "albumId" and "url" extras and sets up the list with
 * an empty view whose retry button repeats loadAlbum. loadAlbum issues an AlbumSeriesRequest
 * through launchRequest on ContentViewModel. Results and loading state come back through the
 * albumSeries and albumLoading LiveData observed in initData via AlbumSeriesListLambda.
 * updateEmptyState switches that empty view between its retry controls and a skeleton, and does
 * nothing until the view exists.
 */
package com.talvatro.tianju.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.ViewCompat
import binding.ViewFinder as g_2
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.databinding.ActivityAlbumSeriesListBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.AlbumSeriesCallback
import app.callbacks2.AlbumSeriesRequest
import app.callbacks2.ContentViewModel
import app.callbacks2.RequestScope
import request.RequestHelper.launchRequest
import helper.RecyclerViewUtils.setupRecyclerView
import app.ui.inset.InsetsPaddingListener
import app.ui.callbacks.LiveDataObserver
import app.series.ui.SeriesListAdapter6
import app.ui.callbacks.ClickHandler
import adapterutil.AdapterBinder
import app.ui.callbacks.AlbumSeriesListLambda
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class AlbumSeriesListActivity : BaseActivity() {

    /**
     * Built directly on first access, not through ViewModelProvider; bindViewModels in initViews
     * hands it to the base class before loadAlbum first runs.
     */
    val viewModel by lazy { ContentViewModel() }
    val adapter by lazy { SeriesListAdapter6(2131493031, null) }

    /**
     * An empty value means no album was passed; loadAlbum then shows the not-found state instead
     * of requesting.
     */
    var albumId = ""
    var url = ""
    lateinit var binding: ActivityAlbumSeriesListBinding
    /**
     * updateEmptyState checks isInitialized first, so a call made before initViews inflates this
     * view is ignored rather than throwing.
     */
    lateinit var emptyView: View

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492910, null, false)
        // 逐个查找必需的子视图，缺失时抛出异常
        var missingId = 2131296477
        // missingId is advanced before each lookup, so when a lookup returns null the exception
        // below names exactly that view.
        if (g_2.findChildViewById<ConstraintLayout>(view, 2131296477) != null) {
            // The inflated root itself must be a ConstraintLayout; otherwise this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            missingId = 2131296886
            val backImage = g_2.findChildViewById<ImageView>(view, 2131296886)
            if (backImage != null) {
                missingId = 2131296890
                val ivCover = g_2.findChildViewById<ImageView>(view, 2131296890)
                if (ivCover != null) {
                    missingId = 2131297194
                    val recyclerView = g_2.findChildViewById<RecyclerView>(view, 2131297194)
                    if (recyclerView != null) {
                        missingId = 2131297540
                        val toolbar = g_2.findChildViewById<Toolbar>(view, 2131297540)
                        if (toolbar != null) {
                            missingId = 2131297719
                            val tvCount = g_2.findChildViewById<TextView>(view, 2131297719)
                            if (tvCount != null) {
                                missingId = 2131297804
                                val titleView = g_2.findChildViewById<TextView>(view, 2131297804)
                                if (titleView != null) {
                                    missingId = 2131297938
                                    // This view is only checked for presence; it is not passed to
                                    // the binding.
                                    if (g_2.findChildViewById<View>(view, 2131297938) != null) {
                                        // The arguments follow the binding constructor's order:
                                        // root, back image, cover, list, toolbar, count text,
                                        // title.
                                        binding = ActivityAlbumSeriesListBinding(root, backImage, ivCover, recyclerView, toolbar, tvCount, titleView)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        setupEdgeToEdge()
        // Always light status-bar icons, whatever the night mode.
        setLightStatusBars(false)
        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.dp512)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(toolbarHeight, 2, this))
        ViewCompat.requestApplyInsets(binding.root)
        bindViewModels(viewModel)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Missing extras become empty strings so that loadAlbum can test albumId with isBlank.
        albumId = intent.getStringExtra("albumId") ?: ""
        url     = intent.getStringExtra("url")     ?: ""

        val recyclerView = binding.recyclerView
        setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context), adapter)

        // The RecyclerView is passed only to supply layout params; attachToRoot false leaves
        // attaching to the adapter.
        emptyView = LayoutInflater.from(this).inflate(
            R.layout.view_recyclerview_empty,
            binding.recyclerView,
            false
        )
        // Retry reuses loadAlbum, so a blank albumId still leads to the not-found state.
        emptyView.findViewById<View>(R.id.btn_retry).setOnClickListener {
            loadAlbum()
        }
        adapter.setEmptyView(emptyView)
        AdapterBinder.setOnItemClick(adapter, ClickHandler(this, 0))
        loadAlbum()
    }

    fun loadAlbum() {
        // A whitespace-only id counts as missing. updateEmptyState(false) hides retry and the
        // indicator and shows the skeleton, the list is cleared, and the title is replaced with
        // the not-found tip.
        if (albumId.isBlank()) {
            updateEmptyState(false)
            adapter.setList(emptyList())
            binding.tvTitle.setText(R.string.tip_not_found_series)
            return
        }
        // Two AlbumSeriesCallback instances wrap the same view model, told apart by 0 and 1, and
        // the request runs in RequestScope.Global.
        launchRequest(
            viewModel,
            AlbumSeriesRequest(albumId),
            AlbumSeriesCallback(viewModel, 0),
            AlbumSeriesCallback(viewModel, 1),
            RequestScope.Global
        )
    }

    override fun initData() {
        // Both observers are tied to this activity's lifecycle and use one lambda class, told
        // apart by 0 for albumSeries and 1 for albumLoading.
        viewModel.albumSeries.observe(this, LiveDataObserver(9, AlbumSeriesListLambda(this, 0)))
        viewModel.albumLoading.observe(this, LiveDataObserver(9, AlbumSeriesListLambda(this, 1)))
    }

    fun updateEmptyState(show: Boolean) {
        // Returns before any findViewById, so a call made before initViews cannot throw
        // UninitializedPropertyAccessException.
        if (!::emptyView.isInitialized) return
        // show 为 true 时显示重试按钮和加载指示，否则显示加载骨架
        emptyView.findViewById<View>(R.id.btn_retry).visibility = if (show) View.VISIBLE else View.GONE
        emptyView.findViewById<View>(R.id.skeletonContainer).visibility = if (show) View.GONE else View.VISIBLE
        emptyView.findViewById<View>(R.id.largeLoadingIndicator).visibility = if (show) View.VISIBLE else View.GONE
    }
}
