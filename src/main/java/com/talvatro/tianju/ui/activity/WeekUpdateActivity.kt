/*
 * Shows a horizontal strip of dates and a paged vertical list of updates for the selected date. On
 * start it requests the dates, and when they arrive the first one is selected. Selecting a date
 * resets paging, clears the list and fetches page one. Reaching the list's end increments pageNum
 * and fetches the next page; page one replaces the rows and later pages are appended. selectDate
 * writes queryDate and pageNum, and loadUpdates reads them.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.WeekUpdateDateAdapter as DateAdapter
import app.series.ui.SeriesListAdapter as UpdateListAdapter
import com.talvatro.tianju.network.bean.WeekUpdateDateBean
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.api.ApiClient
import databinding.ActivityWeekUpdateBinding
import ext.request
import recycler.setup
import app.callbacks2.ContentViewModel
import app.viewmodel.DateQuery
import viewmodel.DateViewModel
import app.callbacks2.RequestScope as RefreshMode
import app.ui.callbacks.WeekUpdateItemLambda

class WeekUpdateActivity : BaseActivity() {
    lateinit var binding: ActivityWeekUpdateBinding

    companion object {
        const val ZERO_FLAG = 0
    }

    private val viewModel: ContentViewModel by lazy { ContentViewModel() }
    private val dateViewModel: DateViewModel by lazy { DateViewModel() }

    private val dateAdapter: DateAdapter by lazy { DateAdapter(2131493153, mutableListOf()) }
    val updateAdapter: UpdateListAdapter by lazy { UpdateListAdapter() }


    /**
     * Stays empty until a date is selected; loadUpdates does nothing while it is blank.
     */
    var queryDate: String = ""
    private var type: String = ""
    var pageNum = 1

    override fun createContentView(): View {
        applyDarkModeStyle()
        binding = ActivityWeekUpdateBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        // Falls back to "manju" when the intent carries no type; the value is sent as the type
        // parameter of every list request.
        type = intent.getStringExtra("type") ?: "manju"
        setupEdgeToEdge()
        setLightStatusBars(true)
        val toolbarTopPadding = resources.getDimensionPixelSize(R.dimen.dp_15)
        // The toolbar's top padding becomes the status bar inset plus dp_15 and is recomputed on
        // every insets dispatch; requestApplyInsets forces the first pass.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBarTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            binding.toolbar.updatePadding(top = statusBarTop + toolbarTopPadding)
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
        bindViewModels(viewModel, dateViewModel)
        val toolbar = binding.toolbar
        toolbar.setNavigationOnClickListener { finish() }

        binding.rvDates.setup(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), dateAdapter)

        binding.recyclerView.setup(LinearLayoutManager(this), updateAdapter)

        val header = LayoutInflater.from(this).inflate(R.layout.layout_update_header, binding.recyclerView, false)
        header.findViewById<View>(R.id.ivShare).setOnClickListener {
            Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show()
        }
        updateAdapter.addHeaderView(header)
        updateAdapter.setEmptyView(R.layout.layout_state_empty)
        // pageNum is incremented before the fetch, so loadUpdates asks for the following page.
        updateAdapter.loadMoreModule.setOnLoadMoreListener {
            pageNum++
            loadUpdates()
        }

        dateAdapter.setOnItemClickListener(WeekUpdateItemLambda(this, 0))
        updateAdapter.setOnItemClickListener(WeekUpdateItemLambda(this, 1))

        viewModel.request(
            { ApiClient.service.getWeekUpdateDates() },
            { dates -> viewModel.datesLive.postValue(dates) },
            { error -> viewModel.datesErrorLive.postValue(error) },
            RefreshMode.Global
        )
    }

    override fun initData() {
        // Every new date list selects index 0; an empty list makes selectDate return at getOrNull,
        // so nothing is fetched.
        viewModel.datesLive.observe(this) { list ->
            dateAdapter.setList(list)
            selectDate(0, true)
        }
        viewModel.datesErrorLive.observe(this) {
            updateAdapter.setList(emptyList())
        }
        // Because pageNum is 1 right after a date change, that response replaces the rows;
        // responses for later pages append to what is shown. A page short of the 20 asked for is the last.
        dateViewModel.updatesLive.observe(this) { records ->
            if (pageNum == 1) updateAdapter.setList(records) else updateAdapter.addData(records)
            if (records.size < 20) updateAdapter.loadMoreModule.loadMoreEnd() else updateAdapter.loadMoreModule.loadMoreComplete()
        }
        dateViewModel.updatesErrorLive.observe(this) {
            updateAdapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * Returns early for an out-of-range position or when that date is already selected, so
     * repeated taps do not refetch. Otherwise it moves the highlight, resets paging, clears the
     * list, re-enables load-more, optionally scrolls the strip, then fetches.
     */
    fun selectDate(position: Int, scroll: Boolean) {
        val item = dateAdapter.data.getOrNull(position) as WeekUpdateDateBean? ?: return
        if (item.paramDate == queryDate && dateAdapter.selectedPosition == position) return
        // Move the selection highlight to the new date
        val adapter = dateAdapter
        if (position >= 0) {
            val items = adapter.data
            if (position < items.size) {
                // Only the old and new rows are redrawn; an old position outside the list is
                // skipped.
                val oldPosition = adapter.selectedPosition
                if (position != oldPosition) {
                    adapter.selectedPosition = position
                    if (oldPosition >= 0 && oldPosition < items.size) {
                        adapter.notifyItemChanged(oldPosition)
                    }
                    adapter.notifyItemChanged(position)
                }
            }
        }
        queryDate = item.paramDate
        pageNum = 1
        updateAdapter.setList(emptyList())
        updateAdapter.loadMoreModule.isEnableLoadMore = true
        // post runs the scroll on a later main-loop turn, after the current changes are handled.
        if (scroll) binding.rvDates.post { binding.rvDates.smoothScrollToPosition(position) }
        loadUpdates()
    }

    /** The list reached its end: the following page of the selected date. */
    fun loadMore() {
        pageNum++
        loadUpdates()
    }

    private fun loadUpdates() {
        val date = queryDate
        if (date.isBlank()) return
        val page = pageNum
        // Only page one shows the global loading indicator; later pages use the load-more footer.
        val showLoading = page == 1
        // On failure this date and page pair is posted, not the error itself.
        val query = DateQuery(date, page)
        val params: HashMap<String, String> = hashMapOf(
            "pageNum" to page.toString(),
            "pageSize" to "20",
            "type" to type,
            "queryDate" to date
        )
        dateViewModel.request(
            { ApiClient.service.getSeriesList(params) },
            { data ->
                runOnUiThread {
                    if (date == queryDate && page == pageNum) dateViewModel.updatesLive.value = data.rows
                }
            },
            {
                runOnUiThread {
                    if (date == queryDate && page == pageNum && page > 1) pageNum--
                }
                dateViewModel.updatesErrorLive.postValue(query)
            },
            if (showLoading) RefreshMode.Global else RefreshMode.None
        )
    }
}
