/*
 * Hosts the home screen: a horizontal tab list above a ViewPager2, plus a search icon and header
 * views whose look follows the selected tab. createView must run first, because it builds the
 * binding that every other method reads. setupViews then fills the five tabs and wires up the
 * pager and tab clicks. selectTab is the one path for changing tabs: it records topPosition,
 * restyles the tab list and backgrounds, publishes the index to the app-wide homeTab and can move
 * the pager. topPosition survives recreation through the saved-state bundle, and the most recently
 * resumed instance is exposed through a weak static reference.
 */
package app.home

import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBindings
import app.series.ui.HighlightTextAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import com.talvatro.tianju.AUIVideoEpisode.view.CenterLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.core.App
import g4.TabItem
import app.ui.callbacks.MultiTabPagerAdapter
import helper.RecyclerViewUtils
import app.callbacks2.ContentViewModel
import java.lang.ref.WeakReference

class HomeFragment : BaseFragment() {

    private val homeViewModel: ContentViewModel by lazy { ContentViewModel() }

    /**
     * Assigned only in createView; several methods check isInitialized before touching it, since
     * they may run before the view exists.
     */
    lateinit var homeFragmentLayoutBinding: HomeFragmentLayoutBinding

    /**
     * The binding once createView has run, else null.
     */
    val binding: HomeFragmentLayoutBinding?
        get() = if (::homeFragmentLayoutBinding.isInitialized) homeFragmentLayoutBinding else null

    private val tabAdapter: HighlightTextAdapter by lazy { HighlightTextAdapter(R.layout.item_highlight_tab, mutableListOf()) }

    val tabItems: ArrayList<TabItem> = arrayListOf()
    /**
     * Index of the selected tab. It starts at 1, so a fresh fragment opens on the second tab, and
     * onCreate overwrites it from saved state when there is any.
     */
    var topPosition: Int = 1
    var pendingTab: Int = 0
    // Status bar inset top, in pixels, from the last insets pass.
    var lastPosition: Int = 0
    /**
     * Raised only around the programmatic setCurrentItem call in selectTab.
     */
    var suppressPageCallback = false

    /**
     * Does nothing before the view is created. Header visibility in updateHeaderStyle depends on
     * whether the tab list is visible, so the header style is reapplied after the list is hidden
     * or shown.
     */
    fun setInteractionEnabled(enabled: Boolean) {
        if (!::homeFragmentLayoutBinding.isInitialized) return
        homeFragmentLayoutBinding.viewPager.isUserInputEnabled = enabled
        val targetVisibility = if (enabled) View.VISIBLE else View.GONE
        homeFragmentLayoutBinding.ivSearch.visibility = targetVisibility
        homeFragmentLayoutBinding.rvTab.visibility = targetVisibility
        updateHeaderStyle(topPosition)
    }

    /**
     * Clears the list first, so repeated calls do not duplicate tabs. Each item's second argument
     * equals its index, and only the first starts out selected until selectTab overrides it.
     */
    private fun setupTabs() {
        tabItems.clear()
        tabItems.add(TabItem(getString(R.string.common__home_tab_recommend), 0, true))
        tabItems.add(TabItem(getString(R.string.common__home_tab_step_1_0), 1, false))
        tabItems.add(TabItem(getString(R.string.common__home_tab_step_1_etc), 2, false))
        tabItems.add(TabItem(getString(R.string.common__home_tab_step), 3, false))
        tabItems.add(TabItem(getString(R.string.common__home_tab_step_dzd), 4, false))
        val rvTab = homeFragmentLayoutBinding.rvTab
        hostContext()
        RecyclerViewUtils.applyRecyclerView(rvTab, CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false), tabAdapter)
        rvTab.setHasFixedSize(false)
        rvTab.itemAnimator = null
        tabAdapter.setList(tabItems)
        val viewPager = homeFragmentLayoutBinding.viewPager
        viewPager.isUserInputEnabled = true
        viewPager.adapter = MultiTabPagerAdapter(this, 3)
        viewPager.offscreenPageLimit = 1
        // Swipes go back through selectTab, so the tab list and header follow the pager.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectTab(position, true
                )
            }
        }
        )

        tabAdapter.setOnItemClickListener(HomeTabInsetsListener(this))

        // Applies the restored or default tab, clamped to the five valid indices; for example, a
        // stored 7 becomes 4.
        selectTab(topPosition.coerceIn(0, 4), true)
        // Deferred to the pager's message queue, so it runs after the current setup pass rather
        // than inside it. By then the fragment may be gone (its activity recreated for a new
        // language), and a detached fragment has no child fragments to look at.
        viewPager.post {
            if (isAdded) cancelVideoJob()
        }

        homeFragmentLayoutBinding.ivSearch.setOnClickListener {
            findNavController().navigate(R.id.action_homeFragment_to_onlineSearchActivity)
        }
    }

    /**
     * Takes the first VideoFragment child. If its sheetState does not consume a back press, its
     * detailSheetController is closed instead. Nothing happens when no such child exists.
     */
    fun cancelVideoJob() {
        val fragment = childFragmentManager.fragments.filterIsInstance<HomeRecommendFragment>().firstOrNull()
        if (fragment == null) return
        val commentPanelHandled = fragment.sheetState?.collapse() == true
        if (!commentPanelHandled) {
            fragment.closeDetailSheet()
        }
    }

    /**
     * Returns null while the fragment is detached, since childFragmentManager would throw then.
     */
    fun findVideoFragment(): HomeRecommendFragment? {
        if (!isAdded) return null
        return childFragmentManager.fragments.filterIsInstance<HomeRecommendFragment>().firstOrNull()
    }

    /**
     * Looks up each required view in turn and sets missingId before each lookup, so the exception
     * names the first view that is absent. For example, a layout without iv_search fails with that
     * id's resource name.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = layoutInflater.inflate(R.layout.home_fragment_layout, null, false)
        val layout = view as ConstraintLayout
        var missingId = R.id.header_background
        val headerBackground = ViewBindings.findChildViewById<View>(view, R.id.header_background)
        if (headerBackground != null) {
            missingId = R.id.iv_search
            val ivSearch = ViewBindings.findChildViewById<View>(view, R.id.iv_search) as ImageView?
            if (ivSearch != null) {
                missingId = R.id.iv_top_bg
                val ivTopBg = ViewBindings.findChildViewById<View>(view, R.id.iv_top_bg) as ImageView?
                if (ivTopBg != null) {
                    missingId = R.id.rv_tab
                    val rvTab = ViewBindings.findChildViewById<View>(view, R.id.rv_tab) as RecyclerView?
                    if (rvTab != null) {
                        missingId = R.id.view_pager
                        val viewPager = ViewBindings.findChildViewById<View>(view, R.id.view_pager) as ViewPager2?
                        if (viewPager != null) {
                            homeFragmentLayoutBinding =
                                HomeFragmentLayoutBinding(layout, layout, headerBackground, ivSearch, ivTopBg, rvTab, viewPager)
                            return homeFragmentLayoutBinding.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun observeData() {
        // Only the values 1 and 4 scroll the tab list; other indices are ignored here.
        App.get().homeTab.subscribe(this) {
            when (it) {

                1 -> {
                    homeFragmentLayoutBinding.rvTab.scrollToPosition(1)
                }

                4 -> {
                    homeFragmentLayoutBinding.rvTab.scrollToPosition(4)
                }

            }
        }

        homeViewModel.scrollOffset.observe(
            this
        ) {
            // Above 200 the header container gets a drawable background; at 200 or below it turns
            // transparent. So an offset of 201 shows the drawable and 200 does not.
            if (it > 200) {
                homeFragmentLayoutBinding.headerContainer.background = ResourcesCompat.getDrawable(
                    requireContext().resources,
                    R.drawable.common__comment_no_comments,
                    requireContext().theme
                )
            } else {
                homeFragmentLayoutBinding.headerContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.transparency
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 1, the field's initial value, when the key is absent.
        if (savedInstanceState != null) {
            topPosition = savedInstanceState.getInt(KEY_TOP_POSITION, 1)
        }
    }

    /**
     * setupTabs relies on the binding that createView built.
     */
    override fun setupViews() {
        setupTabs()
        ViewCompat.setOnApplyWindowInsetsListener(
            homeFragmentLayoutBinding.headerContainer,
            HomeTabInsetsListener(this)
        )
        ViewCompat.requestApplyInsets(homeFragmentLayoutBinding.headerContainer)

    }

    override fun onResume() {
        super.onResume()
        // Marks this fragment as the current instance each time it returns to the foreground.
        currentInstance = WeakReference(this)
        refreshCurrentTab()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TOP_POSITION, topPosition)
    }

    override fun onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance registered
        // in the meantime keeps it.
        if (currentInstance?.get() === this) {
            currentInstance = null
        }
        super.onDestroy()
    }

    /**
     * Positions out of range are ignored, with no state change.
     */
    fun selectTab(position: Int, updatePager: Boolean) {
        if (position !in tabItems.indices) return
        topPosition = position
        tabItems.forEachIndexed { index, tabItem ->
            tabItem.selected = position == index
        }
        tabAdapter.highlighted = position != 0
        tabAdapter.notifyDataSetChanged()
        homeFragmentLayoutBinding.rvTab.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                (v as RecyclerView).smoothScrollToPosition(position)
            }
        })
        // Publishes the index to the app-wide homeTab, which observeViewModel and
        // refreshCurrentTab also read.
        App.get().homeTab.update(position)
        // Posted, so IndexActivity takes the sub-tab once the pager below has moved to it.
        App.get().selectedTab.postValue(position)
        // Tabs 1 to 4 share one color resource and tab 0 uses another. The same color is applied
        // to both the header container and the pager.
        val containerBackground = ContextCompat.getColor(
            requireContext(),
            if (position == 1 || position == 2 || position == 3 || position == 4) {
                2131034708
            } else {
                2131034694
            }
        )
        homeFragmentLayoutBinding.headerContainer.setBackgroundColor(containerBackground)
        homeFragmentLayoutBinding.viewPager.setBackgroundColor(containerBackground)
        updateHeaderStyle(position)
        // Jumps the pager without animation when asked to, and only once the binding exists.
        if (updatePager && ::homeFragmentLayoutBinding.isInitialized) {
            suppressPageCallback = true
            homeFragmentLayoutBinding.viewPager.setCurrentItem(position, false)
            suppressPageCallback = false
        }
        refreshCurrentTab()
    }

    /**
     * The header background and the top image are never shown together, and both are hidden while
     * the tab list is hidden. Tab 0 shows the image; every other tab shows the colored background.
     */
    fun updateHeaderStyle(position: Int) {
        val isRecommend = position == 0
        val tabVisible = homeFragmentLayoutBinding.rvTab.visibility == View.VISIBLE

        val headerBackground = homeFragmentLayoutBinding.headerBackground
        val topBarBgColor = ContextCompat.getColor(
            requireContext(),
            if (position == 1 || position == 2 || position == 3 || position == 4) {
                2131034708
            } else {
                2131035882
            }
        )
        headerBackground.setBackgroundColor(topBarBgColor)

        headerBackground.isVisible = tabVisible && !isRecommend
        homeFragmentLayoutBinding.ivTopBg.isVisible = tabVisible && isRecommend

        homeFragmentLayoutBinding.ivSearch.setImageResource(
            if (isRecommend) 2131689601 else 2131689572
        )

        // For tabs other than 0 with a visible tab list, the pager is anchored below rv_tab.
        // Otherwise it starts at the parent top and sits under the header views. Setting
        // layoutParams back is what requests the relayout.
        val viewPager = homeFragmentLayoutBinding.viewPager
        (viewPager.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToTop = if (!isRecommend && tabVisible) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = if (!isRecommend && tabVisible) R.id.rv_tab else ConstraintLayout.LayoutParams.UNSET
            topMargin = 0
            viewPager.layoutParams = this
        }
    }

    /**
     * Chooses by the pager's current page, not by topPosition. Page 0 refreshes the feed list.
     * Page 2 refreshes through the hosting activity, but only when homeTab also reports 2. Any
     * other page does nothing.
     */
    fun refreshCurrentTab() {
        if (!::homeFragmentLayoutBinding.isInitialized) return
        when (homeFragmentLayoutBinding.viewPager.currentItem) {
            0 -> childFragmentManager.fragments
                .filterIsInstance<HomeEpisodeFragment>()
                .firstOrNull()
                ?.refreshOnReturn()
            2 -> {
                childFragmentManager.fragments
                    .filterIsInstance<HomeExclusiveFragment>()
                    .firstOrNull()
                    ?.let { fragment ->
                        if (App.get().homeTab.current() == 2) {
                            (fragment.activity as? BaseActivity)?.activityHelper?.refresh(false)
                        }
                    }
            }
            else -> {}
        }
    }

    /**
     * Empty before the view is created; otherwise the search icon and the tab list, in that order.
     */
    fun obtainTopBarViews(): List<View> {
        if (!::homeFragmentLayoutBinding.isInitialized) return emptyList()
        return listOf(homeFragmentLayoutBinding.ivSearch, homeFragmentLayoutBinding.rvTab)
    }

    companion object {

        private const val KEY_TOP_POSITION = "home_top_position"

        /**
         * Weak, so this static field does not keep a destroyed fragment in memory.
         */
        var currentInstance: WeakReference<HomeFragment>? = null
    }
}
