/*
 * Hosts a two-tab pager screen. createContentView inflates the layout, checks each required child
 * view and builds the binding. initViews then uses that binding to set up insets, status bar
 * icons, the back action and a ViewPager2. Tab text colours follow the pager through
 * pageChangeCallback, and tapping either tab text moves the pager. binding is lateinit, so
 * createContentView must run before initViews, and onDestroy detaches the callback that initViews
 * registered.
 */
package com.talvatro.tianju.ui.activity

import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import com.talvatro.tianju.databinding.ActivityFansListBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import binding.ViewFinder

import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

import app.ui.inset.InsetsPaddingListener

import androidx.core.view.ViewCompat

import app.ui.callbacks.MultiTabPagerAdapter

/**
 * [FansListActivity] 是一个承载两个列表页的容器 Activity。
 *
 * 功能：
 * - 使用 ViewPager2 实现左右滑动切换列表，点击顶部两个 Tab 文字也可切换
 * - 初始 Tab 可通过 Intent 参数设置，默认为第二个 Tab
 * - 返回按钮关闭页面
 *
 * @constructor 公开构造，由系统框架自动实例化。
 */
class FansListActivity : BaseActivity() {
    /**
     * Resolved on first use rather than at construction, because ContextCompat.getColor needs the
     * activity's resources, which are not ready before the activity is attached.
     */
    val selectedTextColor by lazy { ContextCompat.getColor(this, R.color.color_ffffff) }
    val normalTextColor by lazy { ContextCompat.getColor(this, R.color.color_4d_ffffff) }

    /**
     * Kept in a field so that the same instance registered in initViews can be unregistered in
     * onDestroy.
     */
    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Runs on every selection, whether it comes from a swipe, a tab tap or setCurrentItem,
            // so the colours always match the shown page.
            updateTabColors(position)
        }
    }

    /**
     * Assigned only in createContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityFansListBinding

    /**
     * 初始化 Activity 数据。
     * 本方法当前为空实现。
     */
    override fun initData() {}

    /**
     * 配置暗黑模式并创建根视图。
     * 加载布局文件并逐个查找必需的子视图，缺失时抛出异常。
     * @return 返回已初始化的根视图对象。
     */
    override fun createContentView(): View {
        // 初始化暗黑模式
        applyDarkModeStyle()
        // Inflated with no parent and attachToRoot false, so the returned view is the layout root
        // itself, which is then cast to ConstraintLayout.
        val view = layoutInflater.inflate(2131492928, null, false)
        val root = view as ConstraintLayout
        // Holds the id currently being looked up. A failed lookup leaves run early with missingId
        // still naming that id, so the exception below reports the first absent view; if the third
        // lookup fails, the third id is reported.
        var missingId = 2131296887
        run {
            val imageView = ViewFinder.findChildViewById(view, missingId) as ImageView? ?: return@run
            missingId = 2131297462
            val firstTabText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297463
            val secondTabText = ViewFinder.findChildViewById(view, missingId) as TextView? ?: return@run
            missingId = 2131297541
            val toolbar = ViewFinder.findChildViewById(view, missingId) as Toolbar? ?: return@run
            missingId = 2131297962
            val viewPager = ViewFinder.findChildViewById(view, missingId) as ViewPager2? ?: return@run
            // Reached only when all five lookups succeed; root fills two of the binding's
            // arguments.
            binding = ActivityFansListBinding(root, root, imageView, firstTabText, secondTabText, toolbar, viewPager, 3)
            return root
        }
        // Reached only through return@run; getResourceName turns the numeric id into its resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * 处理沉浸式布局的窗口插入，并初始化 Tab 与 ViewPager2。
     * 动态计算 ActionBar 高度，交给窗口插入监听器使用。
     */
    override fun initViews() {
        // 处理沉浸式布局的窗口插入
        val tv = TypedValue()
        // If the theme defines actionBarSize, its complex value is converted to pixels for the
        // current display density; otherwise the common_dp_navigation_height dimension is used.
        val actionBarHeight = if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics) else resources.getDimensionPixelSize(R.dimen.common_dp_navigation_height)
        ViewCompat.setOnApplyWindowInsetsListener(binding.container, InsetsPaddingListener(actionBarHeight, 11, this))
        // Requested right after the listener is installed, so padding is computed from the current
        // insets instead of waiting for the next dispatch.
        ViewCompat.requestApplyInsets(binding.container)
        
        // 根据夜间模式设置状态栏图标颜色
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Any night value other than UI_MODE_NIGHT_YES, including an undefined one, counts as
        // light mode, so setLightStatusBars then receives true.
        val isLightMode = nightModeFlags != Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(isLightMode)

        // 返回按钮
        binding.toolbar.setNavigationOnClickListener { finish() }

        // 加粗 Tab 文字
        binding.firstTab.setTypeface(null, Typeface.BOLD)
        binding.secondTab.setTypeface(null, Typeface.BOLD)

        // 确定初始 Tab（通过 Intent 传入，默认为 1）
        val initialTab = intent.getIntExtra("fans_list_initial_tab", 1).coerceIn(0, 1)

        // ViewPager2 适配器
        val viewPager = binding.viewPager
        // Keeps one page on each side of the current one alive, so switching between neighbouring
        // tabs does not rebuild them.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = MultiTabPagerAdapter(this, 0)
        // Registered before setCurrentItem, so any selection the pager reports for the initial
        // page also goes through updateTabColors.
        viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // 设置初始页面并着色
        viewPager.setCurrentItem(initialTab, false)
        // Colours are also set directly, because moving to the page the pager already shows may
        // not report a selection. initialTab is already clamped, so an extra of 5 arrives here as
        // 1 and one of -2 as 0.
        updateTabColors(initialTab)

        // 点击 Tab 直接切换页面（带平滑动画）
        binding.firstTab.setOnClickListener { viewPager.setCurrentItem(0, true) }
        binding.secondTab.setOnClickListener { viewPager.setCurrentItem(1, true) }
    }

    /**
     * 根据当前选中的页面更新两个 Tab 的文字颜色。
     *
     * @param position 选中的 Tab 索引。
     */
    fun updateTabColors(position: Int) {
        binding.firstTab.setTextColor(if (position == 0) selectedTextColor else normalTextColor)
        binding.secondTab.setTextColor(if (position == 1) selectedTextColor else normalTextColor)
    }

    /**
     * Unregisters before super.onDestroy, so the callback, which reads binding, no longer receives
     * page events from this pager.
     */
    override fun onDestroy() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroy()
    }

    /** Sizes the header again once the screen has its width: insets are applied anew. */
    fun adjustTopBgHeight() {
        ViewCompat.requestApplyInsets(binding.container)
    }

    companion object {
        /** The tab shown when the intent names none: the second (1). */
        const val DEFAULT_TAB = 1
    }
}
