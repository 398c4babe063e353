/*
 * Shows the logged-in user's following list as a paged list with pull-to-refresh, and ties it to
 * the account that is currently stored. initViews connects the list, the empty view's retry
 * button, load-more and the swipe gesture to callback objects that hold this activity. initData
 * launches the first load. onResume resets all list state when the account changed and then
 * refreshes. Every load goes through loadFeed, which captures the request counter, user id, page
 * and reload count into one coroutine kept in loadJob, so only one load job is held at a time.
 */
package com.talvatro.tianju.ui.activity

import app.series.ui.MultiTypeFeedAdapter as PageState
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callbacks.FollowingClickListener as ActivityClickListener
import app.ui.callbacks.MyFollowingListener as FollowingRefreshListener
import app.ui.callbacks.ClickHandler as ItemClickHandler
import app.ui.callbacks.FollowingPageLoader as LoadFeedBlock
import adapterutil.AdapterBinder as AdapterClickBinder
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import app.cover.AppUtils as PrefsHolder
import app.cover.LoginManager as SessionManager
import databinding.ActivityMyFollowingBinding as PlayRecordsHost
import helper.RecyclerViewUtils as RequestHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyFollowingActivity : BaseActivity() {
    lateinit var binding: PlayRecordsHost

    /**
     * Increased for every load and every account reset; each load takes the new value as its
     * request id, so any id taken earlier no longer equals the counter.
     */
    var requestCounter = 0
    var page = 1
    var pageOffset = 0
    var hasMore = true
    val pageState = PageState()

    val seenIds = HashSet<Any>()

    /**
     * On an account reset every value gets c(null) and the map is then emptied.
     */
    val jobsByKey = HashMap<Any, Job>()
    var loadJob: Job? = null
    var lastUserId: String = ""
    var reloadCount = 0
    var resumeCount = 0
    override fun createContentView(): View {
        applyDarkModeStyle()
        val inflater = layoutInflater
        binding = PlayRecordsHost.inflate(inflater)
        return binding.root
    }

    override fun initViews() {
        setupEdgeToEdge()
        applyWindowInsets(binding.clRoot)
        // Light status bars outside night mode; in night mode the back button gets tinted.
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        setLightStatusBars(!isNight)
        if (isNight) binding.backButton.imageTintList = ColorStateList.valueOf(getColor(2131034168))
        binding.backButton.setOnClickListener(ActivityClickListener(this, 0))
        val manager = LinearLayoutManager(this)
        RequestHelper.setupRecyclerView(binding.recyclerView, manager, pageState)
        binding.recyclerView.itemAnimator = null
        val emptyView = layoutInflater.inflate(2131492995, binding.recyclerView, false)
        emptyView.findViewById<View>(R.id.tvRetry).visibility = View.VISIBLE
        emptyView.findViewById<View>(R.id.tvRetry).setOnClickListener(ActivityClickListener(this, 1))
        pageState.setEmptyView(emptyView)
        pageState.loadMoreModule.setOnLoadMoreListener(FollowingRefreshListener(this))
        AdapterClickBinder.bindItemClick(pageState, ItemClickHandler(this, 10))
        pageState.setOnItemChildClickListener(FollowingRefreshListener(this))
        binding.swipeRefresh.setColorSchemeResources(2131035516)
        binding.swipeRefresh.setOnRefreshListener(FollowingRefreshListener(this))
    }

    override fun initData() {
        lifecycleScope.launch { loadFeed(refresh = true) }
    }

    override fun onResume() {
        super.onResume()
        val userIdAtResume = currentUserId()
        // Start over when the user changed or is no longer logged in.
        if (lastUserId != userIdAtResume || !SessionManager.isLoggedIn()) {
            // Counted only on this reset path, not on every resume.
            resumeCount++
            requestCounter++
            loadJob?.cancel()
            // The values are copied with toList before the loop, so the map is not iterated while
            // each c(null) runs; it is cleared afterwards.
            jobsByKey.values.toList().forEach { it.cancel() }
            jobsByKey.clear()
            seenIds.clear()
            (pageState.contextState as MutableMap<*, *>).clear()
            (pageState.auxState as MutableSet<*>).clear()
            // After the backing items and ids are cleared, an empty list is submitted so old rows
            // disappear before the reload starts.
            pageState.setList(emptyList())
            lastUserId = userIdAtResume
            page = 1
            pageOffset = 0
            hasMore = true
            // Both branches end in a refresh load; the return keeps it to a single call.
            loadFeed(refresh = true)
            return
        }
        loadFeed(refresh = true)
    }

    fun loadFeed(refresh: Boolean) {
        if (!SessionManager.isLoggedIn()) {
            binding.swipeRefresh.isRefreshing = false
            return
        }
        // A load-more call is dropped while a load is still running or when hasMore is false; a
        // refresh always proceeds and cancels the running job below.
        if (!refresh && (loadJob?.isActive == true || !hasMore)) return
        val requestId = ++requestCounter
        val userIdAtStart = currentUserId()
        // A refresh always asks for page 1, while load-more uses the current page, e.g. page = 3
        // requests page 3.
        val pageAtStart = if (refresh) 1 else page
        val reloadAtStart = reloadCount
        // The old job is cancelled before the new one takes its place in loadJob.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch { LoadFeedBlock(refresh, this@MyFollowingActivity, pageAtStart, requestId, userIdAtStart, reloadAtStart).load() }
    }

    companion object {
        /**
         * Reads the stored "useId" value, which onResume compares with lastUserId to detect an
         * account change.
         */
        @JvmStatic
        fun currentUserId(): String = PrefsHolder.getString("useId")
    }
}
