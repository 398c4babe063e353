/*
 * Shows a list of dramas fetched from a URL passed in the intent, in a vertical list with a footer
 * button and a load-more hook. initViews sets up insets, the status bar style, the toolbar and the
 * list, then starts the first fetch. loadDramas builds a paged request and only hands it to the
 * view model. Results come back through the observer that initData registers on pageResponse.
 * pageIndex is the page to ask for, and loadedPageIndex records the page the latest request
 * actually asked for.
 */
package com.talvatro.tianju.ui.activity

import app.api.ApiClient
import app.ui.actions.UiActionHandler
import app.series.ui.SeriesTagsAdapter
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import adapterutil.AdapterBinder as AdapterClickBinder
import app.ui.callbacks.ClickHandler as ItemClickHandler
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.ui2.ActivityDramaMoreBinding
import androidx.core.view.ViewCompat
import app.ui.inset.InsetsPaddingListener
import recycler.setup
import okhttp3.HttpUrl.Companion.toHttpUrl
import app.callbacks2.ContentViewModel

class DramaMoreActivity : BaseActivity() {

    companion object {
        const val NONE = 0
    }

    /**
     * Created on first use; fetchUrl starts each request, and pageResponse carries the result to
     * the observer set up in initData.
     */
    private val dramaViewModel by lazy { ContentViewModel() }
    lateinit var binding: ActivityDramaMoreBinding

    val adapter by lazy { SeriesTagsAdapter(intent.getStringExtra("orderByColumn").orEmpty()) }
    /**
     * Reset to 1 on refresh and checked against the cap of 10 before any request is built.
     */
    var pageIndex: Int = 1
    /**
     * Copied from pageIndex just before the pageNum parameter is added, so it always matches the
     * page of the most recent request.
     */
    var loadedPageIndex: Int = 1


    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityDramaMoreBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {

        setupEdgeToEdge()
        // toolbar 高さ取得
        val typedValue = TypedValue()
        // If the theme defines actionBarSize, that complex value is converted to pixels with the
        // current display metrics; otherwise a fixed dimension resource is used, so toolbarHeight
        // always has a value.
        val toolbarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(toolbarHeight, 10, this))

        // Asked right after the listener is installed so it runs for the current insets too.
        ViewCompat.requestApplyInsets(binding.root)

        // The mask keeps only the night bits of uiMode, so both NIGHT_NO and NIGHT_UNDEFINED count
        // as light mode.
        val isDarkMode =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        setLightStatusBars(isLight = !isDarkMode)

        // 变暗再使用不同颜色的图标
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            if (isDarkMode) R.drawable.ic_round_arrow_back_24_white else R.drawable.ic_round_arrow_back_24
        )

        binding.toolbar.setNavigationOnClickListener { finish() }
        // A missing title extra shows empty text instead of null.
        binding.titleView.text = intent.getStringExtra("title").orEmpty()

        // 设置 RecyclerView 的布局和适配器
        binding.recyclerView.setup(LinearLayoutManager(binding.recyclerView.context), adapter)
        // 子布局使用自定义的
        val inflater = LayoutInflater.from(this)
        val footerView = inflater.inflate(R.layout.layout_footer, binding.recyclerView, false).apply {
            // Both the footer button and the load-more callback call loadDramas(false), so neither
            // resets pageIndex or re-enables load-more.
            findViewById<View>(R.id.find_more).setOnClickListener { loadDramas(false) }
        }
        adapter.addFooterView(footerView)

        adapter.loadMoreModule.setOnLoadMoreListener { loadDramas(false) }

        // 设置点击事件
        AdapterClickBinder.setOnItemClick(adapter, ItemClickHandler(this, 5))
        // The first load is a refresh, so it starts at page 1 with load-more enabled.
        loadDramas(true)

    }

    /**
     * The url extra is read again on every call, and a blank or missing one ends the call with no
     * request; a refresh resets the page and re-enables load-more before the page cap is checked.
     */
    fun loadDramas(isRefresh: Boolean) {
        val url = intent.getStringExtra("url").orEmpty().trim()
        if (url.isBlank()) {
            return
        }

        if (isRefresh) {
            pageIndex = 1 // 刷新时页码重置为 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }

        // 处理 url 中多余的 /
        val trimmedUrl = if (url.startsWith("/")) url.substring(1) else url
        // Pages above 10 are never requested; because a refresh has already reset pageIndex to 1,
        // a refresh always passes this check.
        if (pageIndex > 10){
            return
        }
        val urlFull = ApiClient.baseUrl + trimmedUrl
        // 检查 URL 是否是合法的，并添加参数
        val originalRequest = try {
            // A malformed URL makes parsing throw IllegalArgumentException, which the catch turns
            // into null so the elvis returns early, leaving loadedPageIndex unchanged.
            urlFull.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        } ?: return

        // 记录这次实际要请求的页码（用于拼到结果上）
        loadedPageIndex = pageIndex
        // For page 1 this appends pageNum=1 and pageSize=100 to whatever query the URL already
        // has.
        val newUrl = originalRequest.newBuilder().apply {
            addQueryParameter("pageNum", loadedPageIndex.toString())
            addQueryParameter("pageSize", "100")
        }.build()
        // 仅请求，结果在 initData 注册的观察者中处理
        dramaViewModel.fetchUrl(newUrl.toString())
    }

    override fun initData() {
        // The handler with code 21 receives every page response, whichever of the three paths
        // started the request.
        dramaViewModel.pageResponse.observe(this, Observer(UiActionHandler(this, 21)))
    }

}
