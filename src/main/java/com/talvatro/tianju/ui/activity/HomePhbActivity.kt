package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapterutil.AdapterBinder
import app.callbacks2.ContentViewModel
import app.cover.ImageLoader
import app.series.ui.RankNameAdapter
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.ListHost
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.PhbClickListener
import app.ui.callbacks.ClickHandler as RankItemClickListener
import app.ui.callbacks.RankListApplier as SeriesObserverCallback
import app.ui.callbacks.WidgetFactory
import androidx.core.view.ViewCompat
import binding.ViewFinder
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesListBean
import java.util.LinkedHashMap
import helper.RecyclerViewUtils

class HomePhbActivity : BaseActivity(), ListHost {
    val viewModel: ContentViewModel by lazy(WidgetFactory.FACTORY_18)

    val tabAdapter: RankNameAdapter by lazy(WidgetFactory.FACTORY_17)

    lateinit var homeEpisodePhbLayoutBinding: p_2

    var selectedSeriesId: String? = null
    var seriesType = "manju"
    val tabCache = LinkedHashMap<Any?, Any?>()
    var selectedTab = ""

    override fun initData() {
        viewModel.vipLiveData.e(this, LiveDataObserver(SeriesObserverCallback(this)))
    }
    override fun createContentView(): View {
        applyDarkModeStyle()
        val inflate = layoutInflater.inflate(R.layout.index, null, false)
        val root = inflate as ConstraintLayout
        // Every required view must be present; otherwise the first missing one is reported by name.
        var missingId = 2131296522
        if (ViewFinder.findChildViewById<View>(inflate, 2131296522) != null) {
            missingId = 2131296663
            if (ViewFinder.findChildViewById<FrameLayout>(inflate, 2131296663) != null) {
                missingId = 2131296760
                val ivBg = ViewFinder.findChildViewById<ImageView>(inflate, 2131296760)
                if (ivBg != null) {
                    missingId = 2131296881
                    if (ViewFinder.findChildViewById<ImageView>(inflate, 2131296881) != null) {
                        missingId = 2131296882
                        if (ViewFinder.findChildViewById<ImageView>(inflate, 2131296882) != null) {
                            missingId = 2131297300
                            val rvTab = ViewFinder.findChildViewById<RecyclerView>(inflate, 2131297300)
                            if (rvTab != null) {
                                missingId = 2131297540
                                val toolbar = ViewFinder.findChildViewById<Toolbar>(inflate, 2131297540)
                                if (toolbar != null) {
                                    missingId = 2131297865
                                    if (ViewFinder.findChildViewById<TextView>(inflate, 2131297865) != null) {
                                        missingId = 2131297961
                                        val pager = ViewFinder.findChildViewById<ViewPager2>(inflate, 2131297961)
                                        if (pager != null) {
                                            homeEpisodePhbLayoutBinding = p_2(root, root, ivBg, rvTab, toolbar, pager, 7)
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing. missingId holds the first id that failed
        // the lookup.
        val resourceName = inflate.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        val typedValue = TypedValue()
        // Uses the theme's action bar height as the top inset and falls back to
        // app_top_bar_min_height when the theme does not define actionBarSize.
        val topInset = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(R.dimen.app_top_bar_min_height)
        }
        // The root's padding is read once here and handed to the listener together with topInset,
        // so later inset passes start from the layout's own padding.
        ViewCompat.setOnApplyWindowInsetsListener(
            homeEpisodePhbLayoutBinding.c as ConstraintLayout,
            ActivityInsetsListener(
                (homeEpisodePhbLayoutBinding.c as ConstraintLayout).getPaddingLeft(),
                (homeEpisodePhbLayoutBinding.c as ConstraintLayout).getPaddingTop(),
                (homeEpisodePhbLayoutBinding.c as ConstraintLayout).getPaddingRight(),
                (homeEpisodePhbLayoutBinding.c as ConstraintLayout).getPaddingBottom(),
                this,
                topInset,
                4
            )
        )
        // Insets are requested once the root is attached, so the listener above also runs when the
        // view is not yet attached.
        ViewCompat.requestApplyInsets(homeEpisodePhbLayoutBinding.c as ConstraintLayout)

        setLightStatusBars(false)

        (homeEpisodePhbLayoutBinding.f as Toolbar).setNavigationOnClickListener { finish() }

        (homeEpisodePhbLayoutBinding.d as ImageView).setOnClickListener(PhbClickListener(this, 1))
        val recyclerView = homeEpisodePhbLayoutBinding.e as RecyclerView
        // The rank tabs are laid out three per row.
        RecyclerViewUtils.setup(recyclerView, GridLayoutManager(this, 3), tabAdapter)

        // A missing "type" extra falls back to "manju", the same as the field default. The
        // category load always receives a non-null type.
        seriesType = intent.getStringExtra("type") ?: "manju"
        viewModel.loadCategory(seriesType)

        // The click listener is bound after the category load starts, so tabs can only be tapped
        // once the adapter holds items.
        AdapterBinder.bindAdapter(tabAdapter, RankItemClickListener(this, 8))
    }

    companion object {
        const val INITIAL_INDEX = 0

        @JvmStatic
        fun normalizePath(value: String): String =
            if (value.endsWith("/")) value.dropLast(1) else value
    }
    /**
     * Stores the chosen series id before loading its cover, and re-enables taps on the image,
     * which then acts on that series.
     */
    fun bindSeries(series: SeriesListBean) {
        selectedSeriesId = series.seriesId
        (homeEpisodePhbLayoutBinding.d as ImageView).isClickable = true
        val ivBg = homeEpisodePhbLayoutBinding.d as ImageView
        ImageLoader.load(
            this,
            ivBg,
            series.seriesId,
            series.coverUrl,
            series.type,
            0,
            2131165494
        )
    }

}
