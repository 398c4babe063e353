/*
 * Hosts the home tabs: a ViewPager2 filled by TabPagerAdapter and tied to a TabLayout through a
 * mediator. A moving icon replaces the tab indicator, and an edit/delete bar serves tab 3.
 * setupViews reads the lateinit binding, so it must run after createView. onDestroyView undoes
 * what setupViews attached, namely the page callback and the mediator. Other code reaches pages
 * through getTabFragment, and helpers such as scheduleTabRefresh and updateIndicatorPosition
 * return early when the binding or layout is not ready.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import app.base.BaseFragment
import app.base.InsetsListener
import app.databinding.ViewPagerFragmentBinding
import app.core.App
import app.common.ClickHandler
import app.tasks.ScrollRunnable
import app.dispatch.BoundLayoutListener
import app.cover.LoginManager as SessionManager
import app.ui.callbacks.ActionHandler
import app.ui.callbacks.ActivityViewRunnable
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.TabPagerAdapter

class HomeTabsFragment : BaseFragment(), ContentTypeHolder {

    lateinit var dataBinding: ViewPagerFragmentBinding
    private var tabLayoutMediator: TabLayoutMediator? = null
    override var contentType: String = "manju"
    private val pageChangeCallback = HomeTabPageCallback(this)

    override fun setupViews() {
        ViewCompat.setOnApplyWindowInsetsListener(dataBinding.clRoot, InsetsListener(-1))
        // A missing argument keeps the manju default.
        contentType = arguments?.getString("content_type") ?: "manju"
        dataBinding.tvTitle.apply {
            setText(arguments?.getInt("page_title", 2131886491) ?: 2131886491)
            setCompoundDrawablesWithIntrinsicBounds(2131689479, 0, 0, 0)
            compoundDrawablePadding = resources.getDimensionPixelSize(2131100016)
            setOnClickListener(ClickActionListener(this@HomeTabsFragment, 0))
        }
        dataBinding.tabLayout.apply {
            // The built-in indicator is hidden; tabIndicatorIcon is positioned by
            // updateIndicatorPosition instead.
            setSelectedTabIndicator(null)
            @Suppress("DEPRECATION")
            setSelectedTabIndicatorHeight(0)
            dataBinding.tabIndicatorIcon.apply {
                setImageResource(2131689772)
                imageTintList = null
                clearColorFilter()
            }
            addOnLayoutChangeListener(BoundLayoutListener(this@HomeTabsFragment, 4))
            setOnScrollChangeListener(ScrollListener(this@HomeTabsFragment))
        }
        dataBinding.viewPager.apply {
            // Swiping is disabled, so pages change only through tab taps or setCurrentItem.
            isUserInputEnabled = false
            offscreenPageLimit = 1
            adapter = TabPagerAdapter(this@HomeTabsFragment, 2)
            registerOnPageChangeCallback(pageChangeCallback)
        }
        // The mediator is attached after the adapter is set, because it builds the tabs from the
        // adapter's pages. The reference is kept so that onDestroyView can detach it.
        tabLayoutMediator = TabLayoutMediator(dataBinding.tabLayout, dataBinding.viewPager, ClickHandler(this, 25)).also { it.attach() }
        // Passing false jumps straight to the requested tab without animation. Without the
        // argument, the first tab is shown.
        dataBinding.viewPager.setCurrentItem(arguments?.getInt("initial_tab") ?: 0, false)
        dataBinding.tabLayout.post(ActivityViewRunnable(this, 14))
        dataBinding.tvEdit.setOnClickListener(ClickActionListener(this, 1))
        dataBinding.tvDelete.setOnClickListener(ClickActionListener(this, 2))
    }

    override fun observeData() {
        // Shared app actions are observed with this fragment as the lifecycle owner.
        App.sharedState().actions.observe(this, LiveDataObserver(ActionHandler(this, 3), 0.toByte()))
    }

    override fun createView(inflater: LayoutInflater): View {
        // The binding is stored before returning, because setupViews and every helper read it.
        val binding = ViewPagerFragmentBinding.inflate(layoutInflater).also { dataBinding = it }
        return binding.root
    }

    fun getTabFragment(position: Int): Fragment? {
        // Look up by tag first, then fall back to scanning child fragments by type.
        val byTag = childFragmentManager.findFragmentByTag("f$position")
        if (byTag != null) return byTag
        // The fallback returns the first child of the expected type. Positions 4 and beyond all
        // map to PagedListFragment, so if there are several such pages, the first one found wins.
        return childFragmentManager.fragments.firstOrNull { fragment ->
            when (position) {
                0 -> fragment is ManjuListFragment
                1 -> fragment is SeriesListFragment2
                2 -> fragment is SeriesListFragment
                3 -> fragment is PlayRecordsFragment
                else -> fragment is PagedListFragment
            }
        }
    }

    /**
     * Returns null when tab 3 has not been created yet or holds a different type.
     */
    fun getManageFragment(): PlayRecordsFragment? = getTabFragment(3) as? PlayRecordsFragment

    fun scheduleTabRefresh(position: Int) {
        // Returns without doing anything when logged out, when detached, or before createView has
        // set the binding.
        if (!SessionManager.isLoggedIn() || !isAdded || !this::dataBinding.isInitialized) return
        dataBinding.viewPager.post(ScrollRunnable(position, 5, this))
    }

    /**
     * Returns false, rather than throwing, before the binding exists.
     */
    override fun isTabSelected(position: Int): Boolean =
        this::dataBinding.isInitialized && isAdded && dataBinding.viewPager.currentItem == position

    fun setEditMode(editing: Boolean) {
        // Leaving edit mode hides both buttons, resets the edit label and clears the selection in
        // the records page.
        if (!editing) {
            dataBinding.apply {
                tvEdit.visibility = View.GONE
                tvDelete.visibility = View.GONE
                tvEdit.setText(getString(2131886516))
            }
            getManageFragment()?.clearSelection()
        } else {
            // Only the edit button is shown here; updateManageButtons decides whether delete
            // appears.
            dataBinding.tvEdit.visibility = View.VISIBLE
            updateManageButtons()
        }
    }

    fun updateManageButtons() {
        // Only tab 3 holds managed records, so on any other tab the buttons are left as they are.
        if (dataBinding.viewPager.currentItem != 3) return
        // A missing manage fragment counts as not editing.
        val isManage = getManageFragment()?.let { it.isEditMode } ?: false
        dataBinding.apply {
            tvDelete.visibility = if (isManage) View.VISIBLE else View.GONE
            tvEdit.setText(getString(if (isManage) 2131886184 else 2131886516))
        }
    }

    fun updateIndicatorPosition() {
        val tabLayout = dataBinding.tabLayout
        val indicator = dataBinding.tabIndicatorIcon
        // The TabLayout's first child is its tab strip. The method stops if the strip is absent or
        // empty, or if the icon has not been measured yet, since a zero width would misplace it.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        if (tabStrip.childCount == 0 || indicator.width == 0) return
        // currentItem is clamped, so a pager index beyond the strip still picks a real tab.
        val tabView = tabStrip.getChildAt(dataBinding.viewPager.currentItem.coerceIn(0, tabStrip.childCount - 1))
        val container = dataBinding.flTabLayoutHost
        val location = IntArray(2)
        val containerLocation = IntArray(2)
        tabView.getLocationInWindow(location)
        container.getLocationInWindow(containerLocation)
        // For example, a tab at window x 300, the container at x 20, a tab width of 120 and an
        // icon width of 40 give 300 - 20 + 60 - 20 = 320.
        val targetX = location[0] - containerLocation[0] + tabView.width / 2f - indicator.width / 2f
        // The target is clamped inside the container. indicator.left is then subtracted because
        // translationX is an offset from the laid-out position, so 320 with a left of 16 gives
        // 304.
        indicator.translationX = targetX.coerceIn(0f, (container.width - indicator.width).toFloat().coerceAtLeast(0f)) - indicator.left
    }

    override fun onDestroyView() {
        // Both are released here so they do not keep the destroyed view; setupViews creates them
        // again when the view is rebuilt.
        dataBinding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the current tab for a signed-in user.
        if (SessionManager.isLoggedIn() && isAdded) {
            scheduleTabRefresh(dataBinding.viewPager.currentItem)
        }
    }
}
