/*
 * Shows creator notifications as a paged list. getLayoutView builds the binding by hand, and
 * initViews uses that binding for insets, the toolbar, the list header and the refresh, click and
 * load-more handlers. initData registers the HomeViewModel observers before the first loadMessages
 * call, so the first response reaches them. loadMessages sends one page request through
 * submitParams, and a reset first sets pageNum back to 1. openMessageTarget works out a series id
 * from a tapped message and opens the series detail screen.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.series.ui.CreatorNotificationExtra
import app.series.ui.MessageAdapter2
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.CreatorNotificationAction
import app.ui.callbacks.CreatorNotificationClickHandler
import app.ui.callbacks.ActionLambda
import app.ui.callbacks.LiveDataObserver
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.MyMessageBean
import app.databinding.LikeListBinding
import helper.RecyclerViewUtils.setupRecyclerView
import helpers.parseNotificationExtra
import app.callbacks2.HomeViewModel

/**
 * 创作者通知列表页。
 *
 * 使用 MessageAdapter2 展示创作者通知消息。
 */
class CreatorNotificationListActivity : BaseActivity() {
    val viewModel: HomeViewModel by lazy { HomeViewModel() }
    /**
     * Created lazily and shared by initViews, which installs the header and handlers, and
     * loadMessages, which calls m().j on a reset.
     */
    val adapter: MessageAdapter2 by lazy { MessageAdapter2(R.layout.item_creator_notification, null) }
    var pageNum: Int = 1
    val pageSize = 20

    lateinit var binding: LikeListBinding

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(2131492921, null, false)
        val rootLayout = view as ConstraintLayout
        // missingId always holds the id currently being looked up, so whichever findChildViewById
        // returns null, the exception below names exactly that view.
        var missingId = 2131296886
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296886)
        if (imageView != null) {
            missingId = 2131297194
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297194)
            if (recyclerView != null) {
                missingId = 2131297449
                val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, 2131297449)
                if (refreshLayout != null) {
                    missingId = 2131297540
                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131297540)
                    if (toolbar != null) {
                        // binding is assigned only when all four child views exist, otherwise the
                        // method throws, so initViews can read binding without a null check.
                        binding = LikeListBinding(rootLayout, rootLayout, imageView, recyclerView, refreshLayout, toolbar, 0)
                        return rootLayout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initViews() {
        // 标题栏高度，主题未提供时使用默认尺寸
        val typedValue = TypedValue()
        // resolveAttribute returns false when the theme lacks actionBarSize; otherwise the complex
        // dimension is converted to pixels with the current display metrics.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        } else {
            resources.getDimensionPixelSize(2131099975)
        }
        // The root's paddings are read once, before the listener is attached, and passed to it
        // together with the resolved toolbar height.
        val paddingLeft = binding.rootLayout.paddingLeft
        val paddingTop = binding.rootLayout.paddingTop
        val paddingRight = binding.rootLayout.paddingRight
        val paddingBottom = binding.rootLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.rootLayout,
            ActivityInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom, this, actionBarHeight, 2)
        )
        // Requests a new insets dispatch so the listener just attached runs even if insets were
        // already delivered to the root.
        ViewCompat.requestApplyInsets(binding.rootLayout)
        // Night mode is taken from the current configuration; light status-bar icons are requested
        // only in day mode, and the same flag picks the back icon variant.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isDarkMode)
        val navigationIconRes = if (isDarkMode) {
            R.mipmap.lc_icon_back_dark
        } else {
            R.mipmap.lc_icon_back_light
        }
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, navigationIconRes)
        binding.toolbar.setNavigationOnClickListener { finish() }
        setupRecyclerView(binding.recyclerView, LinearLayoutManager(this), adapter)

        // Inflated against the RecyclerView with attachToRoot false, so it gets the list's layout
        // params without being added to it, then handed to adapter.w.
        val headerView = LayoutInflater.from(this).inflate(R.layout.series_list_header, binding.recyclerView, false)
        headerView.findViewById<View>(R.id.series_list_header_image).setOnClickListener { loadMessages(true) }
        adapter.addHeaderView(headerView)
        // An empty list says so under the header.
        adapter.headerWithEmptyEnable = true
        adapter.setEmptyView(R.layout.layout_state_empty)

        // Separate CreatorNotificationClickHandler instances bound to this activity go to m().k,
        // the refresh listener, i_2 and k.
        adapter.loadMoreModule.setOnLoadMoreListener(CreatorNotificationClickHandler(this))
        binding.refreshLayout.setColorSchemeResources(R.color.color_red)
        binding.refreshLayout.setOnRefreshListener(CreatorNotificationClickHandler(this))
        adapter.setOnItemClickListener(CreatorNotificationClickHandler(this))
        adapter.setOnItemChildClickListener(CreatorNotificationClickHandler(this))
    }

    override fun initData() {
        viewModel.updateInfo.observe(this, Observer(CreatorNotificationAction(this, 0)))
        viewModel.statusData.observe(this, Observer(CreatorNotificationAction(this, 1)))
        viewModel.errorData.observe(this, LiveDataObserver(0, ActionLambda.blankSafeSubmitAlt))
        loadMessages(reset = true)
    }

    /** 拉取通知列表 */
    fun loadMessages(reset: Boolean) {
        // A reset restarts at page 1 and calls m().j(true) before the request is sent.
        if (reset) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // Example: after a reset the request carries pageNum=1, pageSize=20 and messageType=7.
        val queryParams: HashMap<String, String> = hashMapOf(
            "pageNum" to pageNum.toString(),
            "pageSize" to pageSize.toString(),
            "messageType" to "7"
        )
        viewModel.submitParams(queryParams)
    }

    /** 打开消息目标详情 */
    fun openMessageTarget(item: MyMessageBean) {
        val extra: CreatorNotificationExtra = parseNotificationExtra(item.targetExtra)
        // Returns without navigating when auditStatus is 2.
        if (extra.auditStatus == 2) {
            return
        }
        // Fallback order: extra.seriesId, then the trimmed seriesVo.seriesId, then the trimmed
        // targetId; ifBlank moves on when the previous value is empty or whitespace only. Example:
        // a null extra id, null seriesVo and a targetId of " 88 " give "88". The extra id itself
        // is used untrimmed.
        val seriesId: String = extra.seriesId.orEmpty().ifBlank {
            item.seriesVo?.seriesId?.trim().orEmpty()
        }.ifBlank {
            item.targetId.trim()
        }
        // When all three sources are blank, nothing is opened.
        if (seriesId.isNotEmpty()) {
            val intent: Intent = Intent(this, SeriesNewDetailsActivity::class.java)
            intent.putExtra("seriesId", seriesId)
            startActivity(intent)
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
