/*
 * Hosts a pager of list tabs with a title bar, a tab strip, a custom indicator icon and
 * edit/delete buttons, all wired in setupViews, which must run before any method that reads the
 * lateinit binding. TabLayoutMediator names each tab through HomeTabConfig using the content type
 * read from the arguments. Tab fragments are found in the child fragment manager, and refreshes
 * are posted to the pager so they run after pending page changes. onDestroyView undoes the page
 * listener and mediator set up in setupViews.
 */
package app.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.base.BaseFragment
import app.base.InsetsListener
import app.cover.LoginManager
import app.databinding.ViewPagerFragmentBinding
import app.core.App as AppContainer
import app.ui.callbacks.MultiTabPagerAdapter
import com.talvatro.tianju.R
import com.google.android.material.tabs.TabLayoutMediator

class FragmentPagerHost : BaseFragment(), ContentTypeHolder {

    lateinit var binding: ViewPagerFragmentBinding

    private var tabMediator: TabLayoutMediator? = null

    /**
     * Replaced from the arguments in setupViews; the mediator's title callback reads it when tabs
     * are created, so it must be set before attach.
     */
    override var contentType = "manju"
    /**
     * Created once per fragment and registered in setupViews, then unregistered in onDestroyView
     * so a recreated view does not collect duplicate callbacks.
     */
    private val pageChangeListener = ViewPagerPageListener(this)

    override fun createView(inflater: LayoutInflater): View {
        binding = ViewPagerFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setupViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.clRoot, InsetsListener(-1))

        contentType = arguments?.getString("content_type") ?: "manju"

        // The default resource is used when there are no arguments or no page title entry.
        val pageTitleRes = arguments?.getInt("page_title", R.string.home_tab_exclusive)
            ?: R.string.home_tab_exclusive
        binding.tvTitle.run {
            setText(pageTitleRes)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vector_switch_type, 0, 0, 0)
            compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.dp_8)
            setOnClickListener { requireActivity().supportFragmentManager.popBackStack() }
        }

        binding.tabLayout.run {
            // The built-in indicator is removed because tabIndicatorIcon is positioned by hand in
            // updateIndicator instead.
            setSelectedTabIndicator(null)
            setSelectedTabIndicatorHeight(0)
        }

        binding.tabIndicatorIcon.run {
            setImageResource(R.drawable.ic_tab_indicator)
            imageTintList = null
            clearColorFilter()
        }
        // Tab positions in the window change on layout and on horizontal scroll, so the indicator
        // is recomputed on both.
        binding.tabLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateIndicator()
        }
        binding.tabLayout.setOnScrollChangeListener { _, _, _, _, _ ->
            updateIndicator()
        }

        binding.viewPager.run {
            // Swiping is disabled, so pages change only through tab taps routed by the mediator or
            // through setCurrentItem.
            isUserInputEnabled = false
            offscreenPageLimit = 1
            adapter = MultiTabPagerAdapter(this@FragmentPagerHost, 2)
            registerOnPageChangeCallback(pageChangeListener)
        }

        tabMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(HomeTabConfig.getTabTitle(contentType, position))
        }.also {
            it.attach()
        }

        // Jumps without animation; the indicator is placed after the next layout pass by the
        // posted call below.
        binding.viewPager.setCurrentItem(arguments?.getInt("initial_tab") ?: 0, false)
        binding.tabLayout.post { updateIndicator() }

        binding.tvEdit.setOnClickListener(ClickActionListener(this, 1))
        binding.tvDelete.setOnClickListener(ClickActionListener(this, 2))
    }

    override fun observeData() {
        AppContainer.current().refreshEvent.observe(this) {
            (getTabFragment(4) as? BaseListFragment)?.onRefresh()
        }
    }

    fun scheduleTabRefresh(position: Int) {
        if (!LoginManager.isLoggedIn() || !isAdded) return
        if (!this::binding.isInitialized) return
        // Posted so the refresh runs after pending pager work; the selection is checked again
        // because the page may change before the runnable runs.
        binding.viewPager.post {
            if (isTabSelected(position)) {
                (getTabFragment(position) as? BaseListFragment)?.onRefresh()
            }
        }
    }

    override fun isTabSelected(position: Int): Boolean =
        this::binding.isInitialized && isAdded && binding.viewPager.currentItem == position

    // Looks up the pager's tagged fragment first, then falls back to the fragment type of the tab.
    fun getTabFragment(position: Int): Fragment? =
        tagFragment("f$position") ?: findFragmentByType(position)

    private fun tagFragment(tag: String): Fragment? =
        childFragmentManager.findFragmentByTag(tag)

    private fun findFragmentByType(position: Int): Fragment? =
        childFragmentManager.fragments.firstOrNull { fragment ->
            when (position) {
                0 -> fragment is HomeFragment2
                1 -> fragment is SeriesListFragment2
                2 -> fragment is SeriesListFragment
                3 -> fragment is PlayRecordsFragment
                else -> fragment is FansListFragment
            }
        }

    fun getManageFragment(): PlayRecordsFragment? =
        getTabFragment(3) as? PlayRecordsFragment

    // Centers the indicator icon under the selected tab, clamped to the host's width.
    fun updateIndicator() {
        val tabLayout = binding.tabLayout
        val indicator = binding.tabIndicatorIcon
        val container = tabLayout.getChildAt(0) as? ViewGroup ?: return
        // Before measurement the indicator has zero width; the layout listener calls this again
        // once sizes exist.
        if (container.childCount == 0 || indicator.width == 0) return

        // Clamped so a page index beyond the number of tab views still picks the last tab.
        val targetIndex = binding.viewPager.currentItem.coerceIn(0, container.childCount - 1)
        val targetTab = container.getChildAt(targetIndex)
        val indicatorParent = binding.flTabLayoutHost

        val targetLocation = IntArray(2)
        val parentLocation = IntArray(2)
        targetTab.getLocationInWindow(targetLocation)
        indicatorParent.getLocationInWindow(parentLocation)

        // Example: a tab 120px from the host's left edge and 80px wide has center 160; a 24px
        // indicator starts at 148, and with a 360px host maxStart is 336, so 148 is kept.
        val targetCenter = (targetLocation[0] - parentLocation[0]) + targetTab.width / 2f
        val indicatorCenter = targetCenter - indicator.width / 2f
        val maxStart = (indicatorParent.width - indicator.width).toFloat().coerceAtLeast(0f)
        val clampedStart = indicatorCenter.coerceIn(0f, maxStart)

        // translationX is relative to the laid-out left edge, so the indicator's own left is
        // subtracted to land at the absolute start.
        indicator.translationX = clampedStart - indicator.left.toFloat()
    }

    fun updateDeleteButton() {
        // Only the manage tab at index 3 has edit controls; other tabs leave the buttons
        // unchanged.
        if (binding.viewPager.currentItem != 3) return
        val isEditing = getManageFragment()?.isEditMode == true
        binding.tvDelete.isVisible = isEditing
        binding.tvEdit.text = getString(if (isEditing) R.string.action_cancel else R.string.action_edit)
    }

    /**
     * Detached before super so the pager and tab layout are released while the binding is still
     * valid.
     */
    override fun onDestroyView() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        tabMediator?.detach()
        tabMediator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (LoginManager.isLoggedIn() && isAdded) {
            scheduleTabRefresh(binding.viewPager.currentItem)
        }
    }

    fun setEditMode(enabled: Boolean) {
        when {
            !enabled -> {
                // Leaving edit mode hides both buttons, resets the label and tells the manage
                // fragment to clear its own edit state.
                binding.tvEdit.isVisible = false
                binding.tvDelete.isVisible = false
                binding.tvEdit.text = getString(R.string.action_edit)
                getManageFragment()?.exitEditMode()
            }
            else -> {
                binding.tvEdit.isVisible = true
                // The delete button appears only if the manage fragment itself reports edit mode,
                // so its state decides visibility.
                updateDeleteButton()
            }
        }
    }

}
