/*
 * Shows the user's liked items in a three-column grid, filtered by a type tab, with
 * pull-to-refresh and paging. The selected type is kept in likesType ("" for all, "manju" or
 * "broadcast_drama"). It survives recreation through the saved-state bundle and drives both the
 * tab styling and the indicator position. Choosing a new type goes through setLikesType, which
 * empties the grid and reloads. Swipe, load-more and resume all end in loadLikes. Each load
 * captures the request counter, type, user id and page into a coroutine kept in loadJob, and it
 * replaces any job that is already running.
 */
package com.talvatro.tianju.ui.activity

import adapter.LikesAdapter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.callbacks.ClickHandler as ItemClickHandler
import app.ui.callbacks.MyLikesClickListener as LikesClickListener
import app.ui.callbacks.MyLikesCallback as LikesRefreshListener
import app.cover.GridSpacingItemDecoration
import app.ui.callbacks.MyLikesPageLoader as LoadLikesBlock
import adapterutil.AdapterBinder as AdapterClickBinder
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.cover.AppUtils as PrefsHolder
import app.cover.LoginManager as SessionManager
import databinding.LikesBinding.LikesContent as HomeObserver
import databinding.LikesBinding
import app.dispatch.BoundLayoutListener
import app.dispatch.BoundRunnable
import helper.RecyclerViewUtils as RequestHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyLikesActivity : BaseActivity() {
    lateinit var binding: LikesBinding
    lateinit var emptyView: View
    val likesAdapter = LikesAdapter(2131493107)
    @set:JvmName("storeLikesType")
    var likesType = ""
    var page = 1
    var lastPage = 0
    /** Rows shown since the last refresh, compared with the server's total to tell whether more pages remain. */
    var currentOffset = 0
    var hasMore = true
    var loadJob: Job? = null
    var requestCounter = 0
    var userId: String = ""

    fun likesContent(): HomeObserver = binding.likesContent

    override fun createContentView(): View {
        applyDarkModeStyle()
        val inflater = layoutInflater
        binding = LikesBinding.inflate(inflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        applyWindowInsets(binding.clRoot)
        // Light status bars outside night mode; in night mode the back button gets tinted.
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNight)
        if (isNight) binding.backButton.imageTintList = ColorStateList.valueOf(getColor(2131034168))
        binding.backButton.setOnClickListener(LikesClickListener(this, 0))
        // The broadcast tab is hidden here, but it keeps its click listener, its styling in
        // updateTabs and its branch in moveIndicator.
        binding.likesContent.tabBroadcast.visibility = View.GONE
        val manager = GridLayoutManager(this, 3)
        RequestHelper.setupRecyclerView(binding.likesContent.recyclerView, manager, likesAdapter)
        binding.likesContent.recyclerView.itemAnimator = null
        val horizontalPadding = resources.getDimensionPixelSize(2131099853)
        // Sets the same padding on the left and right while keeping the existing top and bottom
        // padding.
        binding.likesContent.recyclerView.setPadding(horizontalPadding, binding.likesContent.recyclerView.paddingTop, horizontalPadding, binding.likesContent.recyclerView.paddingBottom)
        binding.likesContent.recyclerView.addItemDecoration(GridSpacingItemDecoration(horizontalPadding))
        emptyView = layoutInflater.inflate(2131492995, binding.likesContent.recyclerView, false)
        emptyView.findViewById<View>(R.id.textViewEmpty).visibility = View.VISIBLE
        emptyView.findViewById<View>(R.id.tvRetry).setOnClickListener(LikesClickListener(this, 1))
        likesAdapter.setEmptyView(emptyView)
        likesAdapter.loadMoreModule.setOnLoadMoreListener(LikesRefreshListener(this))
        AdapterClickBinder.bindItemClick(likesAdapter, ItemClickHandler(this, 11))
        binding.likesContent.swipeRefresh.setColorSchemeResources(2131035449)
        binding.likesContent.swipeRefresh.setOnRefreshListener(LikesRefreshListener(this))
        binding.likesContent.tabAll.setOnClickListener(LikesClickListener(this, 2))
        binding.likesContent.tabManju.setOnClickListener(LikesClickListener(this, 3))
        binding.likesContent.tabBroadcast.setOnClickListener(LikesClickListener(this, 4))
        binding.likesContent.tabRow.addOnLayoutChangeListener(BoundLayoutListener(this, 1))
        // Styles the tabs for the type already restored in onCreate.
        updateTabs()
    }

    override fun initData() {
        lifecycleScope.launch { loadLikes(true) }
    }

    override fun onResume() {
        super.onResume()
        // Start over when the user changed or is no longer logged in.
        if (userId != currentUserId() || !SessionManager.isLoggedIn()) {
            // Increasing the counter here means that any request id captured before the reset no
            // longer matches it.
            requestCounter++
            loadJob?.cancel()
            // This path resets only the grid contents and userId; page and hasMore keep their
            // values.
            likesAdapter.setList(emptyList())
            userId = currentUserId()
            loadLikes(true)
            return
        }
        // When the user is the same, every resume still refreshes from page 1.
        loadLikes(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("likes_type", likesType)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so anything reached from the base onCreate already sees the
        // restored type; a missing bundle or key falls back to "" (all).
        likesType = savedInstanceState?.getString("likes_type") ?: ""
        super.onCreate(savedInstanceState)
    }

    fun loadLikes(refresh: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            binding.likesContent.swipeRefresh.isRefreshing = false
            return
        }
        // A load-more call is ignored while a load is active or when hasMore is false; a refresh
        // always proceeds and cancels the running job.
        if (!refresh && (loadJob?.isActive == true || !hasMore)) return
        val requestId = ++requestCounter
        // The type and user id are captured now, so a later tab switch or login change does not
        // alter what this request asked for.
        val typeAtRequest = likesType
        val userIdAtRequest = currentUserId()
        // A refresh starts at page 1, while load-more uses page, e.g. page = 2 asks for page 2.
        val targetPage = if (refresh) 1 else page
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { LoadLikesBlock(refresh, this@MyLikesActivity, typeAtRequest, targetPage, requestId, userIdAtRequest)() }
    }

    fun setLikesType(value: String) {
        // Tapping the tab that is already selected returns here without clearing or reloading
        // anything.
        if (value == likesType) return
        likesType = value
        updateTabs()
        // Old items are cleared and the grid is scrolled to the top before the new type is loaded.
        likesAdapter.setList(emptyList())
        binding.likesContent.recyclerView.scrollToPosition(0)
        loadLikes(true)
    }

    fun updateTabs() {
        // Each tab is paired with the likesType value it stands for; only the tab whose value
        // equals likesType is selected, set in bold and given the selected color.
        listOf(binding.likesContent.tabAll to "", binding.likesContent.tabManju to "manju", binding.likesContent.tabBroadcast to "broadcast_drama").forEach { (tab, value) ->
            tab.isSelected = value == likesType
            tab.setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
            tab.setTextColor(ContextCompat.getColor(this, if (tab.isSelected) 2131035449 else 2131035448))
        }
        // Posted to the tab row's message queue, so that work runs after this call returns rather
        // than inside it.
        binding.likesContent.tabRow.post(BoundRunnable(this, 29))
    }

    fun moveIndicator() {
        // Any likesType other than the two named values maps to the all tab.
        val target = when (likesType) {
            "manju" -> binding.likesContent.tabManju
            "broadcast_drama" -> binding.likesContent.tabBroadcast
            else -> binding.likesContent.tabAll
        }
        // target.left is measured inside its parent, so the parent's own left is added. Example:
        // container.left 0, target.left 200, target.width 120 and indicator width 40 give x = 0 +
        // 200 + (120 - 40) / 2 = 240.
        val container = target.parent as View
        // Center the indicator under the selected tab.
        binding.likesContent.indicator.x = (container.left + target.left + (target.width - binding.likesContent.indicator.width) / 2f).roundToInt().toFloat()
    }

    companion object {
        /**
         * Returns the same stored "useId" value that onResume compares with userId.
         */
        @JvmStatic
        fun currentUserId(): String = PrefsHolder.getString("useId")
    }
}
