/*
 * Lists system notifications page by page, with pull-to-refresh and load-more. createContentView
 * checks the required children and builds the binding. initViews wires the toolbar, the
 * RecyclerView, the adapter's empty view and the refresh, load-more and item-click listeners.
 * initData observes the view model's LiveData and makes the first request. Every request goes
 * through loadMessages, which sends the page parameters to viewModel.submitParams; the results
 * arrive through the observers. pageNum is a public mutable field that loadMessages only ever
 * resets to 1.
 */
package com.talvatro.tianju.ui.activity

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks2.HomeViewModel
import app.databinding.LikeListBinding
import app.series.ui.MessageAdapter
import app.ui.callbacks.ActivityInsetsListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ActionLambda
import app.ui.callbacks.NotificationListClickListener
import app.ui.callbacks.SystemNotificationCallback
import app.ui.callbacks.SystemNotificationListener
import androidx.core.view.ViewCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import helper.RecyclerViewUtils
import binding.ViewFinder as ViewBindingUtils

class SystemNotificationListActivity : BaseActivity() {

    lateinit var binding: LikeListBinding
    /**
     * Lazily created on first access, so nothing is built until initViews or initData reaches it.
     */
    val viewModel: HomeViewModel by lazy { HomeViewModel() }
    /**
     * The adapter starts with null data and the item_message_notice row layout.
     */
    val adapter: MessageAdapter by lazy { MessageAdapter(R.layout.item_message_notice, null) }
    var pageNum = 1
    val pageSize = 20

    override fun createContentView(): View {
        applyDarkModeStyle()
        val view = layoutInflater.inflate(R.layout.activity_system_notification_list, null, false)
        // The root is cast before any child is checked, so a non-ConstraintLayout root fails with
        // a cast error.
        val root = view as ConstraintLayout
        // 逐个校验必需的子视图，缺失时抛出异常
        var missingId = 2131296886
        val imageView = ViewBindingUtils.findChildViewById(view, 2131296886) as ImageView?
        if (imageView != null) {
            missingId = 2131297194
            val recyclerView = ViewBindingUtils.findChildViewById(view, 2131297194) as RecyclerView?
            if (recyclerView != null) {
                missingId = 2131297449
                val refreshLayout = ViewBindingUtils.findChildViewById(view, 2131297449) as SwipeRefreshLayout?
                if (refreshLayout != null) {
                    missingId = 2131297540
                    val toolbar = ViewBindingUtils.findChildViewById(view, 2131297540) as Toolbar?
                    if (toolbar != null) {
                        binding = LikeListBinding(root, root, imageView, recyclerView, refreshLayout, toolbar, 2)
                        return root
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun initViews() {
        // 批量应用 Insets 到视图
        val actionHeight = TypedValue().let {
            if (theme.resolveAttribute(android.R.attr.actionBarSize, it, true)) {
                TypedValue.complexToDimensionPixelSize(it.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(R.dimen.appbar_height)
            }
        }
        val root = binding.root
        // The root's padding is captured before insets arrive; requestApplyInsets below asks for a
        // fresh dispatch so the listener runs.
        ViewCompat.setOnApplyWindowInsetsListener(
            root,
            ActivityInsetsListener(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom, this, actionHeight, 10)
        )
        ViewCompat.requestApplyInsets(binding.root)

        // 根据系统主题模式判断是否为深色模式，并应用对应样式
        val isDarkMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        // 设置状态栏字体风格：深色模式使用浅色字体（false），浅色模式使用深色字体（true）
        setLightStatusBars(!isDarkMode)
        
        // 根据主题设置返回按钮图标
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this,
            if (isDarkMode) R.mipmap.ic_back_white else R.mipmap.ic_back_black)
        binding.toolbar.setNavigationOnClickListener(NotificationListClickListener(this, 0))
        val recyclerView = binding.recyclerView
        RecyclerViewUtils.setup(recyclerView, recyclerView.context, adapter)
        // Inflated against the RecyclerView for its layout parameters but not attached; the
        // adapter takes charge of showing it.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.bt_refresh).setOnClickListener(NotificationListClickListener(this, 1))
        adapter.setEmptyView(emptyView)
        // Load-more, refresh and item clicks each get their own SystemNotificationListener
        // instance bound to this activity.
        adapter.loadMoreModule.setOnLoadMoreListener(SystemNotificationListener(this))

        binding.refreshLayout.setColorSchemeResources(R.color.colorPrimary)
        binding.refreshLayout.setOnRefreshListener(SystemNotificationListener(this))
        adapter.setOnItemClickListener(SystemNotificationListener(this))
    }

    override fun initData() {
        // Observers are tied to this activity's lifecycle, so they receive updates only while it
        // is active and are removed when it is destroyed.
        viewModel.updateInfo.observe(this, LiveDataObserver(24, SystemNotificationCallback(this, 0)))
        viewModel.statusData.observe(this, LiveDataObserver(24, SystemNotificationCallback(this, 1)))
        viewModel.errorData.observe(this, LiveDataObserver(24, ActionLambda.blankSafeSubmit))
        // 首次加载
        loadMessages(true)
    }

    /**
     * @param refresh 设置 true 表示刷新第一页；false 表示加载更多
     */
    fun loadMessages(refresh: Boolean) {
        // A refresh goes back to page 1 and switches load-more back on, even if it had been turned
        // off.
        if (refresh) {
            pageNum = 1
            adapter.loadMoreModule.isEnableLoadMore = true
        }
        // All values are sent as strings: with pageNum 3 the map is pageNum "3", pageSize "20",
        // messageType "1".
        val params = hashMapOf(
            "pageNum" to "$pageNum",
            "pageSize" to "$pageSize",
            "messageType" to "1"
        )
        viewModel.submitParams(params)
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
