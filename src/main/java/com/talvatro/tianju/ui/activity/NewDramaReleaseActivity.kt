/*
 * Builds a themed list screen from intent extras and loads its content from a URL. createContentView
 * inflates the layout, then initViews applies insets, fills the title and subtitle, and picks one
 * of two adapters plus icons and colours according to columnId. Once the screen is set up,
 * loadDramaFromUrl asks the view model to fetch. initData observes the view model's paged data and
 * hands each page to the adapter on screen, so any update reaches the screen only through that observer.
 */
package com.talvatro.tianju.ui.activity

import app.api.ApiClient
import app.series.ui.SeriesListAdapter2
import app.series.ui.SeriesTagsAdapter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.NewDramaReleaseClickListener as ClickHandler
import app.episode.EpisodeIntents
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.databinding.ActivityNewDramaReleaseBinding
import app.callbacks2.ContentViewModel

/**
 * page: 新剧发布
 */
class NewDramaReleaseActivity : BaseActivity() {

    /**
     * Set from the "columnId" extra in initViews; it stays empty when the extra is missing, which
     * sends the when below to its else branch.
     */
    private var columnId = ""

    /**
     * Assigned only inside createContentView, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityNewDramaReleaseBinding

    /**
     * Created on first access and kept by this activity; both the URL fetch and the paged-data
     * observer go through this one instance.
     */
    private val viewModel: ContentViewModel by lazy { ContentViewModel() }

    /**
     * Receives the observed paging data for every column except one, which uses
     * secondHelper.
     */
    val firstHelper: SeriesTagsAdapter by lazy { SeriesTagsAdapter(null) }

    val secondHelper: SeriesListAdapter2 by lazy { SeriesListAdapter2(false, false) }

    /**
     * Calls initWindow before inflating, then stores the binding through apply so later methods
     * can reach the views.
     */
    override fun createContentView(): View {
        applyDarkModeStyle()

        val rootView = ActivityNewDramaReleaseBinding.inflate(layoutInflater).apply {
            binding = this
        }.root

        return rootView
    }

    override fun initData() {
        // Passing the activity lifecycle lets submitData pause and cancel paging work along with
        // this screen.
        viewModel.pageResponse.observe(this) { rows ->
            if (binding.recyclerView.adapter === secondHelper) secondHelper.setList(rows) else firstHelper.setList(rows)
        }
    }

    /**
     * 页面加载
     */
    private fun loadDramaFromUrl() {
        // A missing extra and a whitespace-only extra both become an empty string here.
        val url = intent.getStringExtra("url")?.trim().orEmpty()
        // With nothing to load, no fetch is made and the list keeps whatever it already shows.
        if (url.isBlank()) return

        // Only one trailing slash is removed, so "list/new/" becomes "list/new", while "a//"
        // becomes "a/".
        val path = if (url.endsWith("/")) url.dropLast(1) else url
        // The cleaned path is appended to the API base to build the request address.
        val targetUrl = "${ApiClient.baseUrl}$path"
        viewModel.fetchUrl(targetUrl)
    }

    /**
     * Reads binding, so it relies on createContentView having already run.
     */
    override fun initViews() {
        // 获取 ActionBar 的高度
        val actionBarSize = run {
            val typedValue = TypedValue()
            // Passing true resolves references, so a theme value that points to a dimension
            // resource still yields a number; if the attribute is missing, the app's own dimension
            // is used.
            if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.action_bar_height)
            } }

        // The padding is read before any listener is attached, so the listener receives the
        // layout's own padding as its base values.
        val initialLeft = binding.contentView.paddingLeft
        val initialTop = binding.contentView.paddingTop
        val initialRight = binding.contentView.paddingRight
        val initialBottom = binding.contentView.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding.contentView, ActivityInsetsListener(
            initialLeft, initialTop, initialRight, initialBottom,
            this, actionBarSize, 6))

        // Asks the system to dispatch insets now, so the listener just set runs without waiting
        // for the next layout pass.
        ViewCompat.requestApplyInsets(binding.contentView) // 触发刷新

        setLightStatusBars(false)

        binding.toolbar.setNavigationOnClickListener(ClickHandler(this, 0))

        val title = intent.getStringExtra("title").orEmpty()
        val subTitle = intent.getStringExtra("subtitle").orEmpty()
        columnId = intent.getStringExtra("columnId").orEmpty()

        binding.titleText.text = title

        // An empty or blank subtitle hides the view with GONE, so it takes up no space.
        if (subTitle.isBlank()) {
            binding.tvSubtitle.visibility = View.GONE
        } else {
            binding.tvSubtitle.visibility = View.VISIBLE
            binding.tvSubtitle.text = subTitle
        }

        // 主题色
        val textColorRes: Int
        // 根据菜单active切换已经ui样式
        when (columnId) {
            "2048689815129473026" -> {
                // Each branch wires the same layout manager and rank header; they differ in
                // adapter, header click code, icons and colours.
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                binding.recyclerView.adapter = firstHelper

                val headerView = LayoutInflater.from(this).inflate(R.layout.item_rank, binding.recyclerView, false)
                headerView.findViewById<View>(R.id.tv_rank_title).setOnClickListener(ClickHandler(this, 2))
                // The header is attached to the same adapter that was set on the RecyclerView in
                // this branch.
                firstHelper.addHeaderView(headerView)

                binding.imageView.setImageResource(R.mipmap.ic_home_drama_normal)
                binding.refreshLayout.setImageResource(R.mipmap.ic_home_drama_click)
                binding.iconView.setImageResource(R.mipmap.ic_menu_active_drama2)

                binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.red_1))
                textColorRes = R.color.red_2
            }
            "2048686521376165890" -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                binding.recyclerView.adapter = firstHelper

                val headerView = LayoutInflater.from(this).inflate(R.layout.item_rank, binding.recyclerView, false)
                headerView.findViewById<View>(R.id.tv_rank_title).setOnClickListener(ClickHandler(this, 1))
                firstHelper.addHeaderView(headerView)

                binding.imageView.setImageResource(R.mipmap.ic_menu_active_drama_normal)
                binding.refreshLayout.setImageResource(R.mipmap.ic_menu_active_drama_click)
                binding.iconView.setImageResource(R.mipmap.ic_menu_active_drama)

                binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.red_3))
                textColorRes = R.color.red_4
            }
            "2048689870825635841" -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                binding.recyclerView.adapter = firstHelper

                val headerView = LayoutInflater.from(this).inflate(R.layout.item_rank, binding.recyclerView, false)
                headerView.findViewById<View>(R.id.tv_rank_title).setOnClickListener(ClickHandler(this, 3))
                firstHelper.addHeaderView(headerView)

                binding.imageView.setImageResource(R.mipmap.ic_home_movie_normal)
                binding.refreshLayout.setImageResource(R.mipmap.ic_home_movie_click)
                binding.iconView.setImageResource(R.mipmap.ic_home_movie)

                binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.ui_color_primary)) // 切换颜色
                textColorRes = R.color.ui_color_primary_colors // 切换颜色
            }
            "2048690223562387457" -> {
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                // Only this column uses secondHelper and adds its header there.
                binding.recyclerView.adapter = secondHelper

                val headerView = LayoutInflater.from(this).inflate(R.layout.item_rank, binding.recyclerView, false)
                headerView.findViewById<View>(R.id.tv_rank_title).setOnClickListener(ClickHandler(this, 4))
                secondHelper.addHeaderView(headerView)

                binding.imageView.setImageResource(R.mipmap.ic_brands_normal)
                binding.refreshLayout.setImageResource(R.mipmap.ic_brands_click)
                binding.iconView.setImageResource(R.mipmap.ic_brands)

                binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.assist_color_primary))
                textColorRes = R.color.assist_color_primary_colors // 切换颜色
            }
            else -> {
                // Any other columnId, empty included, gets the same look as the second branch but
                // header click code 5.
                binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
                binding.recyclerView.adapter = firstHelper

                val headerView = LayoutInflater.from(this).inflate(R.layout.item_rank, binding.recyclerView, false)
                headerView.findViewById<View>(R.id.tv_rank_title).setOnClickListener(ClickHandler(this, 5))
                firstHelper.addHeaderView(headerView)

                binding.imageView.setImageResource(R.mipmap.ic_menu_active_drama_normal)
                binding.refreshLayout.setImageResource(R.mipmap.ic_menu_active_drama_click)
                binding.iconView.setImageResource(R.mipmap.ic_menu_active_drama)

                binding.titleText.setTextColor(ContextCompat.getColor(this, R.color.red_3))
                textColorRes = R.color.red_4
            }
        }

        // 设置小标题颜色
        binding.tvSubtitle.setTextColor(ContextCompat.getColor(this, textColorRes))

        // Both adapters get a click handler whichever one is on screen, with codes 0 and 1 telling
        // them apart.
        firstHelper.setOnItemClickListener { _, _, position -> openSeries(firstHelper.data[position].seriesId) }
        secondHelper.setOnItemClickListener { _, _, position -> openSeries((secondHelper.data[position] as SeriesListBean).seriesId) }

        // Runs last, so the adapter and header are already in place before any data can arrive.
        loadDramaFromUrl()
    }

    /** A header tap: the column's list is fetched again. */
    fun submit() {
        loadDramaFromUrl()
    }

    /** A row tap opens the series in the episode player. */
    fun openSeries(seriesId: String) {
        startActivity(EpisodeIntents.createIntent(this, seriesId, 0))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
