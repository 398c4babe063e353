/*
 * Builds a user profile screen: a collapsing header with a follow button, a search bar and a
 * two-tab pager whose second tab is hidden. inflateBinding builds the binding first. setupViews
 * then wires insets, click and search listeners and the pager. observeData subscribes to the event
 * bus and view-model results, then starts loadUser. The follow button is driven by isSelf,
 * followStatus and the login state, and is redrawn on setup, on resume and on refreshContent.
 * Search text flows through submitSearch into searchQuery and searchTrigger, which the pager pages
 * can observe.
 */
package app.home

import android.content.res.Configuration
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.base.BaseFragment
import app.contract.ContentPage
import app.databinding.FragmentUserProfileBinding
import request.RequestHelper as NetworkRequests
import app.callbacks2.CommentErrorHandler
import app.callbacks2.KeyLambda
import app.callbacks2.UserViewModel
import app.callbacks2.ViewModelCallback2
import app.cover.LoginManager
import app.cover.AppUtils as Preferences
import app.ui.callbacks.ClearClickListener
import app.ui.callbacks.EditorActionListener
import app.ui.callbacks.InsetsPaddingListener
import app.ui.callbacks.ViewActionRunnable
import app.player.MultiTextWatcher
import ui.floatbar.FloatBarTracker

import java.util.Locale

class UserProfileFragment : BaseFragment(), ContentPage {
    var isSelf = false
    /**
     * Only the value 1 is treated as following by refreshFollowButton; 0 or any other value shows
     * the not-following state.
     */
    var followStatus = 0
    var isLoaded = false
    lateinit var binding: FragmentUserProfileBinding
    /**
     * Text, background and text colour are always switched together, so the button never mixes the
     * styles of the two states.
     */
    fun setFollowState(following: Boolean) {
        if (following) {
            binding.followButton.setText(2131886563)
            binding.followButton.setBackgroundResource(2131165431)
        } else {
            binding.followButton.setText(2131886562)
            binding.followButton.setBackgroundResource(2131165554)
        }
        binding.followButton.setTextColor(ContextCompat.getColor(this.baseActivity(), if (following) 2131034598 else 2131035837))
    }

    /**
     * Picks one of three looks. The user's own profile gets its own style. A logged-out viewer
     * always sees not-following, whatever followStatus holds. A logged-in viewer sees followStatus
     * == 1. Login state is read on every call, so calling it again picks up a login or logout.
     */
    fun refreshFollowButton() {
        if (isSelf) {
            binding.followButton.setText(2131887440)
            binding.followButton.setBackgroundResource(2131165553)
            binding.followButton.setTextColor(ContextCompat.getColor(this.baseActivity(), 2131035835))
        } else {
            if (!LoginManager.isLoggedIn()) {
                setFollowState(false)
            } else {
                setFollowState(followStatus == 1)
            }
        }
        // The button is made visible only after a style has been applied.
        binding.followButton.visibility = View.VISIBLE
    }

    var isSearchOpen = false
    /** Whether the app bar is scrolled past its collapse threshold (AppBarOffsetListener). */
    var isCollapsed = false
    /**
     * Cleared in onDestroyView so no callback outlives the view.
     */
    var pendingCallback: (() -> Unit)? = null

    val viewModel by lazy {
        UserViewModel()
    }
    var userId: String = ""
    val searchQuery = MutableLiveData("")
    /**
     * A counter, not a flag: each bump gives observers a new value even when searchQuery itself
     * did not change.
     */
    val searchTrigger = MutableLiveData(0L)
    val searchRunnable = ViewActionRunnable(this, 25)
    /**
     * Both colours are lazy, so they are resolved through baseActivity on first use. applyTabStyle
     * must not run before the fragment has an activity.
     */
    val activeColor = lazy { ContextCompat.getColor(baseActivity(), 2131036304) }
    val inactiveColor = lazy { ContextCompat.getColor(baseActivity(), 2131035908) }
    /**
     * Kept as fields so the same instances can be unregistered in onDestroyView and
     * setupViewPager.
     */
    val pageChangeListener = PageChangeListener(this)

    val appBarListener = AppBarOffsetListener(this)

    companion object {

        fun applyTabStyle(context: UserProfileFragment, view: TextView, selected: Boolean) {
            view.setTextColor(if (selected) context.activeColor.value else context.inactiveColor.value)
            view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        }

        // 999 gives "999" and 2000 gives "2k". 1234 gives "1.2k", and 1999 gives "2.0k" because
        // one decimal place rounds up. Locale.US keeps the dot as the decimal separator on every
        // device locale. Counts below 1000, negatives included, are returned unchanged.
        fun formatCount(count: Int): String {
            return if (count < 1000) {
                count.toString()
            } else if (count % 1000 == 0) {
                "${count / 1000}k"
            } else {
                String.format(Locale.US, "%.1fk", count / 1000.0)
            }
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner, so it is dropped when the view is destroyed
     * and re-added with the next view. loadUser runs after the observers exist, so its results
     * have a subscriber.
     */
    override fun observeData() {
        FloatBarTracker.event.observe(viewLifecycleOwner, ObserverWrapper(15, UserEventLambda(this, index = 0)))
        viewModel.followResult.observe(
            viewLifecycleOwner,
            ObserverWrapper(
                15,
                UserEventLambda(this, index = 1)
            )
        )
        viewModel.logoutResult.observe(
            viewLifecycleOwner,
            ObserverWrapper(
                15,
                UserEventLambda(this, index = 2)
            )
        )
        viewModel.followState.observe(
            viewLifecycleOwner,
            ObserverWrapper(
                15,
                UserEventLambda(this, index = 3)
            )
        )
        loadUser()
    }

    override fun setupViews() {
        // Toolbar height comes from the theme's actionBarSize attribute. When the theme does not
        // define it, a dimension resource is used instead.
        val bottomGap = resources.getDimensionPixelSize(2131099888)
        val toolbarHeight = run {
            val typedValue = TypedValue()
            if (this.baseActivity().theme.resolveAttribute(
                    android.R.attr.actionBarSize,
                    typedValue,
                    true
                )
            ) {
                TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            } else {
                resources.getDimensionPixelSize(2131099650)
            }
        }
        // The padding is read before any insets listener is installed on this view, so these are
        // the layout's own values.
        val baseLeft = binding.coordinatorLayout.paddingLeft
        val baseTop = binding.coordinatorLayout.paddingTop
        val baseRight = binding.coordinatorLayout.paddingRight
        val baseBottom = binding.coordinatorLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.coordinatorLayout,
            InsetsPaddingListener(this, baseLeft, baseTop, baseRight, baseBottom, bottomGap, toolbarHeight)
        )
        // Forces an insets dispatch, so the new listener runs even if insets were already
        // delivered to this view.
        ViewCompat.requestApplyInsets(binding.coordinatorLayout)
        applyToolbarStyle(false)
        // A missing argument becomes an empty id. loadUser then returns early, and checkIsSelf
        // yields false.
        userId = arguments?.getString("user_id").orEmpty().trim()
        // Must follow the userId assignment and precede refreshFollowButton, which branches on
        // isSelf.
        checkIsSelf()
        refreshFollowButton()
        binding.toolbar.setNavigationOnClickListener(HomeHeaderClickListener(this, index = 0))
        binding.toolbarIcon.setOnClickListener(ClearClickListener(6))
        binding.followButton.setOnClickListener(HomeHeaderClickListener(this, index = 3))
        binding.searchButton.setOnClickListener(HomeHeaderClickListener(this, index = 4))
        binding.actionButton.setOnClickListener(HomeHeaderClickListener(this, index = 5))
        (binding.actionIcon as ImageView).setOnClickListener(HomeHeaderClickListener(this, index = 6))
        binding.clearSearchButton.setOnClickListener(HomeHeaderClickListener(this, index = 7))
        (binding.etSearch as EditText).setOnEditorActionListener(EditorActionListener(this, 3))
        (binding.etSearch as EditText).addTextChangedListener(MultiTextWatcher(this, 5))
        binding.tabManju.setOnClickListener(HomeHeaderClickListener(this, index = 1))
        binding.tabDrama.setOnClickListener(HomeHeaderClickListener(this, index = 2))
        // Tab 0 is styled as selected before tabDrama is hidden, so only the first tab is ever
        // shown.
        selectTab(0)
        binding.tabDrama.visibility = View.GONE
        setupViewPager()
        binding.appBar.addOnOffsetChangedListener(appBarListener)
    }

    /**
     * Inflates with no parent and attachToRoot false, then looks up every child by id. The first
     * missing view throws a NullPointerException naming its resource. The binding is assigned only
     * when all views are found, and every member that reads binding depends on this having run.
     * Casting the root to CoordinatorLayout throws if the layout root has another type.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(2131493001, null, false)
        val appBar = ViewBindings.findChildViewById<AppBarLayout>(view, 2131296347)
        val subtitle = ViewBindings.findChildViewById<TextView>(view, 2131296400)
        val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131296506)
        val root = view as CoordinatorLayout
        val searchEdit = ViewBindings.findChildViewById<EditText>(view, 2131296621)
        val searchContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296696)
        val avatar = ViewBindings.findChildViewById<ImageView>(view, 2131296755)
        val clearSearch = ViewBindings.findChildViewById<ImageView>(view, 2131296770)
        val closeSearch = ViewBindings.findChildViewById<ImageView>(view, 2131296824)
        val searchAction = ViewBindings.findChildViewById<ImageView>(view, 2131296859)
        val openSearch = ViewBindings.findChildViewById<ImageView>(view, 2131296860)
        val refresh = ViewBindings.findChildViewById<ImageView>(view, 2131296888)
        val actionsContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296956)
        val content = ViewBindings.findChildViewById<LinearLayout>(view, 2131296960)
        val followButton = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297324)
        val headerContainer = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297456)
        val likes = ViewBindings.findChildViewById<TextView>(view, 2131297459)
        val likesLabel = ViewBindings.findChildViewById<TextView>(view, 2131297460)
        val nickname = ViewBindings.findChildViewById<TextView>(view, 2131297468)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131297540)
        val topPlays = ViewBindings.findChildViewById<TextView>(view, 2131297592)
        val followersLabel = ViewBindings.findChildViewById<TextView>(view, 2131297742)
        val followersValue = ViewBindings.findChildViewById<TextView>(view, 2131297793)
        val followingLabel = ViewBindings.findChildViewById<TextView>(view, 2131297825)
        val followingValue = ViewBindings.findChildViewById<TextView>(view, 2131297828)
        val statsDivider2 = ViewBindings.findChildViewById<TextView>(view, 2131297831)
        val statsDivider1 = ViewBindings.findChildViewById<View>(view, 2131297954)
        val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, 2131297961)
        if (appBar == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296347)}")
        } else if (subtitle == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296400)}")
        } else if (collapsingToolbar == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296506)}")
        } else if (searchEdit == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296621)}")
        } else if (searchContainer == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296696)}")
        } else if (avatar == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296755)}")
        } else if (clearSearch == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296770)}")
        } else if (closeSearch == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296824)}")
        } else if (searchAction == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296859)}")
        } else if (openSearch == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296860)}")
        } else if (refresh == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296888)}")
        } else if (actionsContainer == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296956)}")
        } else if (content == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131296960)}")
        } else if (followButton == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297324)}")
        } else if (headerContainer == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297456)}")
        } else if (likes == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297459)}")
        } else if (likesLabel == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297460)}")
        } else if (nickname == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297468)}")
        } else if (toolbar == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297540)}")
        } else if (topPlays == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297592)}")
        } else if (followersLabel == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297742)}")
        } else if (followersValue == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297793)}")
        } else if (followingLabel == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297825)}")
        } else if (followingValue == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297828)}")
        } else if (statsDivider2 == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297831)}")
        } else if (statsDivider1 == null) {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297954)}")
        } else if (viewPager != null) {
            this.binding = FragmentUserProfileBinding(
                root, appBar, subtitle, collapsingToolbar, root,
                searchEdit, searchContainer, avatar, clearSearch, closeSearch, searchAction,
                openSearch, refresh, actionsContainer, content, followButton, headerContainer, likes, likesLabel, nickname,
                toolbar, topPlays, followersLabel, followersValue, followingLabel,
                followingValue, statsDivider2, statsDivider1, viewPager
            )
            return root
        } else {
            throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(2131297961)}")
        }
    }

    /**
     * collapsed true gives the toolbar and both scrims an opaque surface colour, a tinted icon,
     * and a navigation icon chosen by night mode. Light status bar icons are used only outside
     * night mode. collapsed false makes everything transparent, clears the tint and turns light
     * status bar icons off.
     */
    fun applyToolbarStyle(collapsed: Boolean) {
        val surfaceColor = ContextCompat.getColor(baseActivity(), 2131035848)
        // Night mode is taken from the configuration's uiMode bits. It is re-read on every call,
        // so it follows the current configuration.
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (collapsed) {
            (binding.collapsingToolbar as CollapsingToolbarLayout).setContentScrimColor(surfaceColor)
            (binding.collapsingToolbar as CollapsingToolbarLayout).setStatusBarScrimColor(surfaceColor)
            binding.toolbar.setBackgroundColor(surfaceColor)
            binding.toolbar.setNavigationIcon(
                ContextCompat.getDrawable(
                    baseActivity(),
                    if (isDarkMode) 2131689787 else 2131689477
                )
            )
            binding.toolbarIcon.setImageResource(2131689788)
            binding.toolbarIcon.setImageTintList(ContextCompat.getColorStateList(baseActivity(), 2131035838))
            baseActivity().setLightStatusBars(!isDarkMode)
        } else {
            (binding.collapsingToolbar as CollapsingToolbarLayout).setContentScrimColor(ContextCompat.getColor(baseActivity(), android.R.color.transparent))
            (binding.collapsingToolbar as CollapsingToolbarLayout).setStatusBarScrimColor(ContextCompat.getColor(baseActivity(), android.R.color.transparent))
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(baseActivity(), android.R.color.transparent))
            binding.toolbar.setNavigationIcon(ContextCompat.getDrawable(baseActivity(), 2131689478))
            binding.toolbarIcon.setImageResource(2131689788)
            binding.toolbarIcon.setImageTintList(null)
            baseActivity().setLightStatusBars(false)
        }
    }

    /**
     * Removes any pending searchRunnable and detaches the listeners held as fields before the view
     * is torn down. Otherwise they could fire against a destroyed binding.
     */
    override fun onDestroyView() {
        (binding.etSearch as EditText).removeCallbacks(searchRunnable)
        binding.appBar.removeOnOffsetChangedListener(appBarListener)
        (binding.viewPager as ViewPager2).unregisterOnPageChangeCallback(pageChangeListener)
        pendingCallback = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The isInitialized check avoids an UninitializedPropertyAccessException if onResume runs
        // before inflateBinding. Own profiles and blank ids are skipped.
        if (::binding.isInitialized && !isSelf && userId.isNotBlank()) {
            refreshFollowButton()
            if (LoginManager.isLoggedIn()) {
                viewModel.followUser(userId)
            }
        }
    }

    /**
     * The early return makes repeated calls harmless. Closing clears the text, hides the keyboard
     * and submits an empty query. This bumps searchTrigger only if the stored query was not
     * already empty: "abc" to "" bumps it, "" to "" does not.
     */
    fun closeSearch() {
        if (!isSearchOpen) return
        isSearchOpen = false
        (binding.searchContainer as ConstraintLayout).visibility = View.GONE
        binding.searchButton.visibility = View.VISIBLE
        (binding.etSearch as EditText).text?.clear()
        binding.clearSearchButton.visibility = View.GONE
        val searchView: View = binding.etSearch as EditText
        baseActivity().getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(searchView.windowToken, 0)
        submitSearch("", false)
    }

    /**
     * Does nothing for a blank id. Otherwise it issues a UserProfileRequest through
     * NetworkRequests, with a ViewModelCallback2 and a profile error handler. For someone else's
     * profile with a logged-in viewer, it also calls followUser.
     */
    fun loadUser() {
        if (userId.isBlank()) return
        val model = viewModel
        val id = userId
        if (id.isNotBlank()) {
            NetworkRequests.request(
                model,
                KeyLambda(id),
                ViewModelCallback2(model, 18),
                CommentErrorHandler.errorToastHandler
            )
        }
        if (!isSelf && LoginManager.isLoggedIn()) {
            viewModel.followUser(userId)
        }
    }

    /**
     * Trims before comparing, so "  cat " against a stored "cat" counts as unchanged. With
     * forceTrigger true the trigger still goes up, for example from 5 to 6. A null trigger value
     * counts as 0.
     */
    fun submitSearch(query: String, forceTrigger: Boolean) {
        val cleanQuery = query.trim()
        // The comparison is taken before searchQuery.l runs, so it reflects the previous query.
        val queryChanged = searchQuery.value != cleanQuery
        searchQuery.setValue(cleanQuery)
        // Bumping the trigger lets observers re-run the search even when the query is unchanged
        if (queryChanged || forceTrigger) {
            searchTrigger.setValue((searchTrigger.value ?: 0L) + 1L)
        }
    }

    /**
     * Safe to call more than once. The callback is unregistered before it is registered again, so
     * a repeat call leaves a single registration. The pager jumps to page 0 without animation, and
     * tab styling is reset to match.
     */
    fun setupViewPager() {
        if (!::binding.isInitialized) return
        (binding.viewPager as ViewPager2).setOffscreenPageLimit(1)
        (binding.viewPager as ViewPager2).unregisterOnPageChangeCallback(pageChangeListener)
        (binding.viewPager as ViewPager2).adapter = RankingPagerAdapter(this)
        (binding.viewPager as ViewPager2).registerOnPageChangeCallback(pageChangeListener)
        (binding.viewPager as ViewPager2).setCurrentItem(0, false)
        selectTab(0)
    }

    /**
     * Re-runs checkIsSelf before redrawing the button, because the stored id it compares against
     * is read fresh each time.
     */
    override fun refreshContent() {
        if (!::binding.isInitialized) return
        if (userId.isNotBlank()) {
            checkIsSelf()
            refreshFollowButton()
            if (!isSelf && LoginManager.isLoggedIn()) {
                viewModel.followUser(userId)
            }
        }
    }

    /**
     * A blank userId is never treated as self. Surrounding whitespace on the stored value is
     * ignored.
     */
    fun checkIsSelf() {
        val savedUserId = Preferences.getString("useId").trim()
        isSelf = userId.isNotBlank() && userId == savedUserId
    }

    /**
     * Cancels any pending searchRunnable first, so a queued search does not run again after this
     * explicit one. forceTrigger makes an unchanged query search again.
     */
    fun performSearch() {
        (binding.etSearch as EditText).removeCallbacks(searchRunnable)
        submitSearch((binding.etSearch as EditText).text?.toString().orEmpty(), forceTrigger = true)
        val searchView: View = binding.etSearch as EditText
        baseActivity().getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    /**
     * Only indexes 0 and 1 select a tab. Any other index leaves both tabs styled as unselected.
     */
    fun selectTab(index: Int) {
        applyTabStyle(this, binding.tabManju, index == 0)
        applyTabStyle(this, binding.tabDrama, index == 1)
    }
}
