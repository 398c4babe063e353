/*
 * Shows the user's play records as a paged list filtered by content type, with a management mode
 * for deleting several records at once. createContentView builds the binding from the inflated
 * layout, initViews wires the toolbar, tabs, list header and click handlers, and initData
 * subscribes to the view model's record list and delete result. Paging is held in pageNum:
 * setTypeFilter and a finished delete reset it to the first page, and the record observer replaces
 * or appends rows and advances pageNum only while more records remain. isDeleteMode and
 * selectedRecords are shared by the item click handler, the manage and delete buttons, and
 * exitDeleteMode.
 */
package com.talvatro.tianju.ui.activity

import androidx.core.view.ViewCompat
import binding.ViewFinder
import helper.RecyclerViewUtils
import android.content.Intent
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.databinding.ActivityPlayRecordBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.network.param.PageRequestParam
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.WeakHashMap
import app.ui.inset.InsetsPaddingListener
import app.callbacks2.ContentViewModel
import adapterutil.AdapterBinder
import app.series.ui.PlayRecordAdapter

class PlayRecordActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; as a lateinit property, reading it before that call
     * throws.
     */
    lateinit var binding: ActivityPlayRecordBinding
    val recordViewModel: ContentViewModel by lazy { ContentViewModel() }
    val adapter: PlayRecordAdapter by lazy { PlayRecordAdapter(2131493135, null) }
    /**
     * Sent as contentType with every page request; setTypeFilter switches it between "manju" and
     * "drama".
     */
    var type: String = "manju"
    /**
     * Number of the next page to request; the value DEFAULT_PAGE + 1 (1) marks the first page,
     * which the observer uses to choose between replacing and appending rows.
     */
    var pageNum = DEFAULT_PAGE + 1
    var isDeleteMode = false // 是否为删除管理模式
    /**
     * Kept in step with each item's selected flag by the item click handler and emptied only by
     * exitDeleteMode, so an item is added once when toggled on and removed when toggled off.
     */
    val selectedRecords = ArrayList<PlayRecordsBean>() // 选中待删除的记录

    override fun createContentView(): View {
        applyDarkModeStyle()
        // Inflated without a parent, so the root is returned as is and becomes the activity's
        // content.
        val view = layoutInflater.inflate(R.layout.activity_play_record, null, false)
        // 逐个查找必需的子视图，缺失时报出对应的资源名
        var missingId = 2131297193
        val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, 2131297193)
        if (recyclerView != null) {
            missingId = 2131297541
            val toolbar = ViewFinder.findChildViewById<Toolbar>(view, 2131297541)
            if (toolbar != null) {
                missingId = 2131297634
                val tvDelete = ViewFinder.findChildViewById<TextView>(view, 2131297634)
                if (tvDelete != null) {
                    missingId = 2131297649
                    val tabDrama = ViewFinder.findChildViewById<TextView>(view, 2131297649)
                    if (tabDrama != null) {
                        missingId = 2131297848
                        val tvManage = ViewFinder.findChildViewById<TextView>(view, 2131297848)
                        if (tvManage != null) {
                            missingId = 2131297851
                            val tabManju = ViewFinder.findChildViewById<TextView>(view, 2131297851)
                            if (tabManju != null) {
                                // The layout root must be a ConstraintLayout; any other root fails
                                // this cast.
                                val root = view as ConstraintLayout
                                binding = ActivityPlayRecordBinding(root, recyclerView, toolbar, tvDelete, tabDrama, tvManage, tabManju)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        setupEdgeToEdge()
        val initialBottomPadding = resources.getDimensionPixelSize(2131099975)
        val root = binding.root
        val insetsListener = InsetsPaddingListener(initialBottomPadding, 17, this)
        // The listener is attached before insets are requested on the same root, so it handles
        // that first pass.
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener)
        ViewCompat.requestApplyInsets(binding.root)
        // 是否处于深色模式
        val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        //! Light 状态栏 = 暗色图标 = 浅色背景；Dark 状态栏 = 亮色图标 = 深色背景
        setLightStatusBars(!isDark)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, if (isDark) 2131689480 else 2131689479)
        //返回
        binding.toolbar.setNavigationOnClickListener { finish() }
        // 隐藏短剧标签
        binding.tabDrama.visibility = View.GONE
        //列表
        val recyclerView = binding.recyclerView
        RecyclerViewUtils.setupRecyclerView(recyclerView, LinearLayoutManager(recyclerView.context), adapter)
        //列表头部布局
        val header = LayoutInflater.from(this).inflate(2131492995, binding.recyclerView, false)
        header.findViewById<View>(R.id.btn_voucher).visibility = View.VISIBLE
        header.findViewById<View>(R.id.btn_voucher).setOnClickListener {
            startActivity(Intent(this, RedeemCenterActivity::class.java))
        }
        adapter.addHeaderView(header)
        // Tab按钮
        binding.tabManju.setOnClickListener { setTypeFilter("manju") }
        binding.tabDrama.setOnClickListener { setTypeFilter("drama") }
        //加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Requests page pageNum, which the record observer has already advanced after the
            // previous page arrived.
            loadRecords()
        }
        //列表点击事件
        AdapterBinder.setOnItemClickListener(adapter) { _, position ->
            val item = adapter.data[position] as PlayRecordsBean
            if (isDeleteMode) {
                // 管理模式：切换选中状态
                item.selected = !item.selected
                // The list follows the flag just toggled, so one tap adds the record and the next
                // tap removes it.
                if (item.selected) {
                    selectedRecords.add(item)
                } else {
                    selectedRecords.remove(item)
                }
                // Redraws every row so the selection marks match the toggled flags.
                adapter.notifyDataSetChanged()
            } else {
                // 正常模式：跳转详情
                startActivity(Intent(this, EpisodePlayerActivity::class.java).putExtra(
                    "seriesId", item.seriesId).putExtra("episodeId", item.lastEpisodeId.orEmpty()),
                )
            }
        }
        //管理按钮（进入删除模式）
        binding.tvManage.setOnClickListener {
            // The same button enters and leaves management mode; while it is on, both tabs are
            // disabled, so the type cannot change while records are selected.
            if (isDeleteMode) {
                // 取消管理
                exitDeleteMode()
            } else {
                // 进入管理模式
                isDeleteMode = true
                binding.tvDelete.visibility = View.VISIBLE
                binding.tvManage.text = getString(R.string.cancel)
                binding.tabManju.isEnabled = false
                binding.tabDrama.isEnabled = false
                // The adapter flag switches the rows into their selection display.
                adapter.isEditMode = true
                adapter.notifyDataSetChanged()
            }
        }
        //删除按钮
        binding.tvDelete.setOnClickListener {
            // With nothing selected, no delete request is sent.
            if (selectedRecords.isEmpty()) return@setOnClickListener
            // IDs go as strings under "recordList"; for example, selected records with IDs 5 and 9
            // send ["5", "9"].
            val idList = selectedRecords.map { it.seriesId }
            recordViewModel.deleteContentRecord(hashMapOf("recordList" to idList))
        }
        //按传入类型加载，默认漫剧
        setTypeFilter(intent.getStringExtra("type") ?: "manju")
    }

    override fun initData() {
        //订阅观察者
        recordViewModel.recordList.observe(this) { data ->
            val (list, total) = data
            // Page 1 replaces the adapter's rows; later pages are appended.
            if (pageNum == DEFAULT_PAGE + 1) adapter.setList(list) else adapter.addData(list)
            // Example: with total 25, page 1 brings 20 rows, 20 < 25, so load-more completes and
            // pageNum becomes 2; page 2 adds 5, 25 >= 25, so loadMoreEnd(false). loadMoreEnd gets
            // true only when the first page already holds every record.
            if (adapter.data.size >= total) {
                adapter.loadMoreModule.loadMoreEnd(pageNum == DEFAULT_PAGE + 1)
            } else {
                adapter.loadMoreModule.loadMoreComplete()
                pageNum++
            }
        }
        //删除
        recordViewModel.deleteResult.observe(this) {
            // 退出管理模式并刷新列表
            exitDeleteMode()
            // After a delete, the list reloads from the first page of the current type.
            pageNum = DEFAULT_PAGE + 1
            loadRecords()
        }
    }

    fun loadRecords() {
        // The observer, not this call, decides whether the response replaces or extends the list.
        recordViewModel.loadRecommend(PageRequestParam(pageNum = pageNum, contentType = type))
    }

    /**
     * No same-type check: tapping the active tab restyles it and reloads page 1.
     */
    fun setTypeFilter(newType: String) {
        type = newType
        val isManju = newType == "manju"
        binding.tabManju.setBackgroundResource(if (isManju) 2131165401 else 2131165400)
        binding.tabDrama.setBackgroundResource(if (!isManju) 2131165401 else 2131165400)
        binding.tabManju.setTextColor(getColor(if (isManju) 2131034507 else 2131034505))
        binding.tabDrama.setTextColor(getColor(if (!isManju) 2131034507 else 2131034505))
        pageNum = DEFAULT_PAGE + 1
        // Load-more is switched back on before the new type's first page is requested.
        adapter.loadMoreModule.isEnableLoadMore = true
        loadRecords()
    }

    /**
     * 退出删除/管理模式并重置相关 UI 与数据
     */
    fun exitDeleteMode() {
        // Called both when the user cancels and after a delete succeeds.
        isDeleteMode = false
        binding.tvDelete.visibility = View.GONE
        binding.tvManage.text = getString(2131886516)
        binding.tabManju.isEnabled = true
        binding.tabDrama.isEnabled = true
        selectedRecords.clear()
        // Clears the flag on every loaded row, not only on those in selectedRecords; each item is
        // cast to PlayRecordsBean.
        adapter.data.forEach {
            (it as PlayRecordsBean).selected = false
        }
        adapter.isEditMode = false
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * With 0 here, the first page number sent is 1.
         */
        const val DEFAULT_PAGE = 0
    }
}
