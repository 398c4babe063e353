/*
 * Runs the search screen. It shows a home panel with saved history, "guess" and hot lists, and a
 * results panel with content and user tabs. initViews wires the lists, click handlers and back
 * callbacks, then starts the home requests. initData subscribes the view model streams.
 * onSearchActionClick saves the query to history and switches panels; switchSearchTab and
 * loadUserResults then fetch results. Each new search or tab change bumps requestSeq and clears
 * loading. A user-page load passes the current sequence to its callbacks.
 */
package com.talvatro.tianju.ui.activity

import app.player.ActionRunner as ActivityCallback

import androidx.core.view.ViewCompat

import app.exposure.ExposureTracker as SceneTracker

import request.RequestHelper
import helper.RecyclerViewUtils

import android.content.res.Configuration
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap

import com.google.android.flexbox.FlexboxLayoutManager
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.ui.popup.SearchClearAllHistoryPopup
import com.lxj.xpopup.core.BasePopupView

import app.databinding.ActivitySearchBinding

import com.lxj.xpopup.core.PopupInfo


import app.ui.inset.InsetsPaddingListener

import app.ui.input.TextChangeWatcher

import app.callbacks2.ContentViewModel
import app.viewmodel.P0_2
import app.viewmodel.P1_2
import app.viewmodel.RecordViewModel
import app.viewmodel.RequestErrorHandler
import app.callbacks2.CommentCallback as ViewModelAction

import app.cover.AppUtils
import app.cover.GridSpacingItemDecoration as GridSpacingDecoration

import app.ui.callbacks.EditorActionListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.SearchClickLambda
import app.ui.callbacks.SearchResultLambda
import app.ui.callbacks.SearchResultListener
import app.ui.callbacks.SearchClickListener as SearchViewClickListener
import app.ui.callbacks.SearchRunnable as SuggestionDebounce
import app.ui.callbacks.SearchBackCallback as SuggestionsBackCallback
import app.ui.callbacks.SearchResultLambda2 as UserSearchErrorCallback
import app.ui.callbacks.UserSearchSuccessCallback
import app.ui.callbacks.ViewModelFactory

import adapterutil.AdapterBinder as AdapterClickHelper

import app.series.ui.HotAdapter as ClickListener
import app.series.ui.SeriesListAdapter3 as GuessAdapter
import app.series.ui.SearchResultAdapter as ObserveCallback
import app.series.ui.FollowTabFragment as PagedAdapter
import app.series.ui.LabelAdapter as SearchHistoryAdapter
import app.series.ui.BannerFragment as SearchSuggestionAdapter

class SearchActivity : BaseActivity() {

    companion object {
        const val INITIAL_STATE = 0
        
        /** 读取搜索历史 */
        fun loadSearchHistory(): MutableList<String> {
            // An absent or empty preference returns a fresh empty list, so callers can always add
            // and remove entries.
            val value = AppUtils.readPref("search_history_keywords")
            if (value.isEmpty()) return mutableListOf()
            return value.split("\u0001").filter { it.isNotBlank() }.toMutableList()
        }
    }

    /**
     * Assigned in createContentView, which must run before initViews or any handler touches a
     * view.
     */
    lateinit var binding: ActivitySearchBinding

    val viewModel: ContentViewModel by lazy(ViewModelFactory.CONTENT_VIEW_MODEL)
    /**
     * Blocks a second user-page request while one is in flight. Every place that bumps requestSeq
     * resets it to false, so a new search is never blocked by an old one.
     */
    var loading: Boolean = false
    val guessAdapter: GuessAdapter by lazy(ViewModelFactory.GUESS_ADAPTER)
    internal val hotAdapter: ClickListener by lazy(ViewModelFactory.HOT_ADAPTER)
    val historyAdapter: SearchHistoryAdapter by lazy(ViewModelFactory.HISTORY_ADAPTER)
    internal val resultAdapter: ObserveCallback by lazy(ViewModelFactory.RESULT_ADAPTER)

    /**
     * Read from the "type" intent extra in initViews. It picks the initial tab, the tab label and
     * the tag type of the home requests.
     */
    var searchType = "manju" // manju=漫剧 / broadcast_drama=广播剧

    /**
     * Incremented on each new search, tab switch and user-list refresh. loadUserResults captures
     * it at launch and passes it to both result callbacks.
     */
    var requestSeq: Int = 0
    /**
     * 1 is the manju tab, 2 is the broadcast_drama tab and 3 is the user tab, as the branches
     * below show.
     */
    var searchTab: Int = 1
    /**
     * Last submitted query. switchSearchTab falls back to it when the field is empty, and
     * loadUserResults always sends it.
     */
    var keyword: String = ""

    /** 用户搜索 */
    val userSearchViewModel: RecordViewModel by lazy(ViewModelFactory.USER_SEARCH_VIEW_MODEL)
    internal val userAdapter: PagedAdapter by lazy(ViewModelFactory.USER_ADAPTER)

    internal val suggestionAdapter: SearchSuggestionAdapter by lazy(ViewModelFactory.SUGGESTION_ADAPTER)
    /**
     * Reset to 1 on every refresh and sent as the "pageNum" request value.
     */
    var pageNum: Int = 1

    /**
     * Removed from the search field's message queue on submit and on clear, so a run posted
     * earlier cannot fire afterwards.
     */
    val searchRunnable: Runnable = SuggestionDebounce(1, this)
    /**
     * These three lateinit fields are created in initViews. Anything that toggles them, including
     * refreshHistory through exitHistoryEditMode, must run after that.
     */
    lateinit var suggestionsBackCallback: SuggestionsBackCallback
    lateinit var resultsBackCallback: SuggestionsBackCallback
    lateinit var historyEditBackCallback: SuggestionsBackCallback

    override fun initData() {
        // Four streams are observed with this activity as owner. The index passed to each
        // SearchResultLambda tells them apart.
        userSearchViewModel.userSearchLiveData.observe(this, LiveDataObserver(12, SearchResultLambda(0, this)))

        viewModel.searchLiveData.observe(this, LiveDataObserver(12, SearchResultLambda(3, this)))
        viewModel.pageListLiveData.observe(this, LiveDataObserver(12, SearchResultLambda(2, this)))
        viewModel.recommendLiveData.observe(this, LiveDataObserver(12, SearchResultLambda(1, this)))
    }

    override fun createContentView(): View {
        this.applyDarkModeStyle()
        binding = ActivitySearchBinding.inflate(layoutInflater)
        // bind this activity as the layout variable, which wires the layout's click handlers
        binding.activity = this
        return binding.root
    }

    override fun initViews() {
        // attach the "search_result" scene tracker once per results view
        val searchResultsView: View = binding.rvSearchResults
        // The tag check means a second call to initViews reuses the existing tracker. Without it,
        // another tracker would be added as a lifecycle observer.
        if (searchResultsView.getTag(2131297505) == null) {
            val sceneTracker = SceneTracker(searchResultsView, this, "search_result")
            searchResultsView.setTag(2131297505, sceneTracker)
            lifecycle.addObserver(sceneTracker)
        }
        setupEdgeToEdge()
        val sixteenDp = resources.getDimensionPixelSize(R.dimen.dp_16)
        // Sixteen dp, converted to pixels, is passed to the inset listener along with the
        // activity.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, InsetsPaddingListener(sixteenDp, 21, this))
        ViewCompat.requestApplyInsets(binding.root)

        // Masking uiMode isolates the night bits. In night mode the status bar icons are not drawn
        // light-style and the gray back icon is used.
        val isDarkNightMode2 = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        this.setLightStatusBars(!isDarkNightMode2)
        val originalDrawable = ContextCompat.getDrawable(this, if (isDarkNightMode2) R.mipmap.ic_back_gray else R.mipmap.ic_back_black)
        binding.toolbar.navigationIcon = originalDrawable
        binding.toolbar.setNavigationOnClickListener(SearchViewClickListener(0, this))

        searchType = intent.getStringExtra("type") ?: "manju"

        binding.btnHeaderAction.setOnClickListener(SearchViewClickListener(1, this))

        // Only "broadcast_drama" starts on tab 2. Any other or missing type starts on tab 1.
        searchTab = if (searchType == "broadcast_drama") 2 else 1

        // The broadcast tab view is hidden whatever the type. The single content label is set to
        // the type's name instead.
        binding.tvTabBroadcast.visibility = View.GONE

        binding.tvTabContentLabel.setText(
            if (searchType == "broadcast_drama") {
                R.string.search_tab_broadcast
            } else {
                R.string.search_tab_manju
            }
        )

        suggestionsBackCallback = SuggestionsBackCallback(0, this)
        onBackPressedDispatcher.addCallback(this, suggestionsBackCallback)

        resultsBackCallback = SuggestionsBackCallback(1, this)
        onBackPressedDispatcher.addCallback(this, resultsBackCallback)

        // All three callbacks must exist before refreshHistory below. With empty history it calls
        // exitHistoryEditMode, which uses historyEditBackCallback.
        historyEditBackCallback = SuggestionsBackCallback(2, this)
        onBackPressedDispatcher.addCallback(this, historyEditBackCallback)

        val historyFlexLayoutManager = FlexboxLayoutManager(this)
        historyFlexLayoutManager.flexDirection = FlexDirection.ROW
        historyFlexLayoutManager.flexWrap = FlexWrap.WRAP
        RecyclerViewUtils.setupRecyclerView(binding.rvHistory, historyFlexLayoutManager, historyAdapter)

        RecyclerViewUtils.setupRecyclerView(
            binding.rvGuess,
            GridLayoutManager(this, 3),
            guessAdapter
        )
        // The gap is 8 dp rounded to the nearest pixel. At density 2.75, 2.75 × 8 + 0.5 = 22.5,
        // which truncates to 22 px.
        binding.rvGuess.addItemDecoration(GridSpacingDecoration(3, (resources.displayMetrics.density * 8.0f + 0.5f).toInt(), false))

        RecyclerViewUtils.setupRecyclerView(
            binding.rvHot,
            GridLayoutManager(this, 3),
            hotAdapter
        )
        binding.rvHot.addItemDecoration(GridSpacingDecoration(3, (resources.displayMetrics.density * 8.0f + 0.5f).toInt(), false))

        RecyclerViewUtils.setupRecyclerView(binding.rvSearchResults, GridLayoutManager(this, 3), resultAdapter)
        binding.rvSearchResults.addItemDecoration(GridSpacingDecoration(3, (8.0f * resources.displayMetrics.density + 0.5f).toInt(), false))

        RecyclerViewUtils.setupRecyclerView(
            binding.rvSearchSuggestions,
            LinearLayoutManager(this, RecyclerView.VERTICAL, false),
            suggestionAdapter
        )

        RecyclerViewUtils.setupRecyclerView(
            binding.rvSearchUsers,
            LinearLayoutManager(binding.rvSearchUsers.context),
            userAdapter
        )

        // Inflated with the list as parent only for layout params. attachToRoot is false, so the
        // adapter decides where it appears.
        val emptyView = layoutInflater.inflate(R.layout.layout_list_empty, binding.rvSearchUsers, false)
        emptyView.findViewById<View>(R.id.tv_empty_hint).setOnClickListener(SearchViewClickListener(2, this))

        userAdapter.setEmptyView(emptyView)
        userAdapter.loadMoreModule.setOnLoadMoreListener(SearchResultListener(this))
        userAdapter.setOnItemClickListener(SearchResultListener(this))
        AdapterClickHelper.setItemClickListener(userAdapter, SearchClickLambda(6, this))

        resultAdapter.removeEmptyView()
        suggestionAdapter.removeEmptyView()

        // The watcher is added before the prefill below, so setting the prefill text passes
        // through it like typed input.
        binding.etSearch.addTextChangedListener(TextChangeWatcher(this, 2))

        binding.etSearch.setOnEditorActionListener(EditorActionListener(this, 1))

        // Whitespace is trimmed, and an all-blank extra leaves the field untouched. The cursor is
        // then placed after the last character.
        val initialKeyword = intent.getStringExtra("search_prefill_keyword")?.trim().orEmpty()
        if (initialKeyword.isNotEmpty()) {
            binding.etSearch.setText(initialKeyword)
            binding.etSearch.setSelection(initialKeyword.length)
        }

        refreshHistory()

        // Home requests use page type 6 with the current content type. Tapping refresh for the
        // guess list later uses page type 3.
        viewModel.loadPageList(
            PageRequestParam(
                pageSize = 6,
                type = searchType
            )
        )

        val recommendParam = viewModel.withDefaultType(
            PageRequestParam(
                pageSize = 6,
                type = searchType
            )
        )
        // The recommendation parameters first pass through withDefaultType. The result is handled
        // by view model action 14 with the default error handler.
        RequestHelper.launchRequest(viewModel, P0_2(recommendParam), ViewModelAction(viewModel, 14), RequestErrorHandler.DEFAULT)

        AdapterClickHelper.setItemClickListener(
            guessAdapter,
            SearchClickLambda(0, this)
        )
        AdapterClickHelper.setItemClickListener(
            hotAdapter,
            SearchClickLambda(1, this)
        )
        AdapterClickHelper.bindItemChildClick(
            historyAdapter,
            SearchClickLambda(2, this)
        )
        AdapterClickHelper.setItemClickListener(
            historyAdapter,
            SearchClickLambda(3, this)
        )
        AdapterClickHelper.setItemClickListener(
            suggestionAdapter,
            SearchClickLambda(4, this)
        )
        AdapterClickHelper.setItemClickListener(
            resultAdapter,
            SearchClickLambda(5, this)
        )
    }

    /**
     * Rebinds the list from storage on each call, so the panel always matches the saved
     * preference. Empty history hides the block and leaves edit mode.
     */
    fun refreshHistory() {
        val history = loadSearchHistory()
        historyAdapter.setList(history)
        binding.layoutHistory.visibility = if (history.isEmpty()) View.GONE else View.VISIBLE
        if (history.isEmpty()) {
            exitHistoryEditMode()
        }
    }

    fun onSearchActionClick(view: View) {
        // The keyboard is hidden before validation, so it closes even when the query is rejected.
        val inputMethodManager = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)

        val query = binding.etSearch.text?.toString()?.trim().orEmpty()
        // An empty or whitespace-only query shows a toast and changes neither history nor panels.
        if (query.isEmpty()) {
            AppUtils.showToast(getString(R.string.search_no_results))
            return
        }

        // Moves the query to the front without duplicates and keeps at most 10 entries. Saved
        // ["a", "b"] plus query "b" becomes ["b", "a"].
        val historyList = loadSearchHistory().apply {
            remove(query)
            add(0, query)
            while (size > 10) removeAt(size - 1)
        }

        AppUtils.writePref("search_history_keywords", historyList.joinToString("\u0001"))
        refreshHistory()

        // Any pending suggestion run is dropped, and the suggestion list is hidden and emptied
        // before results appear.
        binding.etSearch.removeCallbacks(searchRunnable)
        suggestionsBackCallback.isEnabled = false
        binding.rvSearchSuggestions.visibility = View.GONE
        suggestionAdapter.setList(emptyList())

        keyword = query
        requestSeq++
        loading = false

        // Only one of the user list and content grid is shown, depending on the current tab.
        binding.rvSearchUsers.visibility = if (searchTab == 3) View.VISIBLE else View.GONE
        binding.rvSearchResults.visibility = if (searchTab == 3) View.GONE else View.VISIBLE

        updateTabStyles()

        binding.layoutSearchHome.visibility = View.GONE
        // The results panel must be visible before loadUserResults is called, because that method
        // returns early otherwise.
        binding.layoutSearchResults.visibility = View.VISIBLE
        resultAdapter.keyword = query
        resultsBackCallback.isEnabled = true

        if (searchTab == 3) {
            loadUserResults(isRefresh = true)
        } else {
            // Tab 1 maps to "manju", tab 2 to "broadcast_drama", and any other value falls back to
            // searchType. The first page of 20 is requested.
            val contentTab = if (searchTab == 1) "manju" else if (searchTab == 2) "broadcast_drama" else searchType
            viewModel.searchVideos(query, 1, 20, contentTab, null)
        }
    }

    fun onSearchTabManjuClick(v: View) { switchSearchTab(1) }

    fun onSearchTabBroadcastClick(v: View) { switchSearchTab(2) }

    fun onSearchTabUserClick(v: View) { switchSearchTab(3) }

    fun onRefreshGuessClick(view: View) {
        // The running animation is cancelled and rotation reset to 0, so a repeated tap spins a
        // full turn from rest instead of stopping partway.
        binding.ivRefreshGuess.animate().cancel()
        binding.ivRefreshGuess.rotation = 0f

        binding.ivRefreshGuess.animate()
            .rotation(360f)
            .setDuration(500)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction(SuggestionDebounce(0, this))
            .start()

        viewModel.loadPageList(
            PageRequestParam(
                pageSize = 3,
                type = searchType
            )
        )
    }

    fun onHistoryEditEntryClick(view: View) {
        // With no saved history there is nothing to edit, so the call does nothing.
        if (loadSearchHistory().isEmpty()) return
        binding.ivHistoryEdit.visibility = View.GONE
        binding.layoutHistoryEditActions.visibility = View.VISIBLE
        historyAdapter.showLabel = true
        // A full rebind is needed because editMode changes how every row is drawn.
        historyAdapter.notifyDataSetChanged()
        historyEditBackCallback.isEnabled = true
    }

    fun onHistoryDoneClick(view: View) { exitHistoryEditMode() }

    fun onHistoryDeleteAllClick(view: View) {
        // confirmation popup for clearing all search history
        val popupView: BasePopupView = SearchClearAllHistoryPopup(this) { ActivityCallback(this, 22).invoke() }
        // The popup options are filled field by field and attached to the popup before t() is
        // called.
        val popupInfo = PopupInfo()
        popupInfo.autoDismiss = true
        popupInfo.atView = null
        popupInfo.watchView = null
        popupInfo.hasBlurBg = false
        popupInfo.hasShadowBg = true
        popupInfo.popupAnimation = null
        popupInfo.maxWidth = 0
        popupInfo.hasStatusBar = true
        popupInfo.isLightStatusBar = false
        popupInfo.isDestroyOnDismiss = false
        popupInfo.shadowBgColor = 0
        popupInfo.isMoveUpToKeyboard = false
        popupInfo.isDismissOnBackPressed = true
        popupInfo.isDismissOnTouchOutside = true
        popupView.popupInfo = popupInfo
        popupView.show()
    }

    fun onClearKeywordClick(view: View) {
        // The pending run is removed before the text is cleared, and focus leaves the field
        // afterwards.
        binding.etSearch.removeCallbacks(searchRunnable)
        binding.etSearch.setText("")
        binding.etSearch.clearFocus()
    }

    fun switchSearchTab(tab: Int) {
        // Tapping the selected tab does nothing and sends no request.
        if (searchTab == tab) return

        val currentKeyword = binding.etSearch.text?.let { it.toString().trim() }.orEmpty()
        // The field's trimmed text wins, and an empty field falls back to the last submitted
        // query. With both empty, the tab stays as it was.
        val effectiveKeyword = currentKeyword.ifEmpty { keyword }

        if (effectiveKeyword.isEmpty()) return

        keyword = effectiveKeyword
        searchTab = tab
        updateTabStyles()
        requestSeq++
        loading = false

        binding.rvSearchUsers.visibility = if (tab == 3) View.VISIBLE else View.GONE
        binding.rvSearchResults.visibility = if (tab == 3) View.GONE else View.VISIBLE

        // If the results panel is hidden, loadUserResults returns at once. The user tab is then
        // selected but nothing is loaded.
        if (tab == 3) {
            loadUserResults(isRefresh = true)
        } else {
            val type = if (tab == 1) "manju" else if (tab == 2) "broadcast_drama" else searchType
            viewModel.searchVideos(effectiveKeyword, 1, 20, type, null)
        }
    }

    /**
     * The selected tab is bold in the primary color, and the others are normal weight in the text
     * color.
     */
    fun updateTabStyles() {
        val primaryColor = ContextCompat.getColor(this, R.color.color_pr)
        val textColor = ContextCompat.getColor(this, R.color.color_text)

        binding.tvTabUser.setTypeface(null, if (searchTab == 3) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tvTabUser.setTextColor(if (searchTab == 3) primaryColor else textColor)
        binding.tvTabManju.setTypeface(null, if (searchTab == 1) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tvTabManju.setTextColor(if (searchTab == 1) primaryColor else textColor)
        binding.tvTabBroadcast.setTypeface(null, if (searchTab == 2) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding.tvTabBroadcast.setTextColor(if (searchTab == 2) primaryColor else textColor)
    }

    fun loadUserResults(isRefresh: Boolean) {
        // Only loads while the user tab is selected and the results panel is visible.
        if (searchTab != 3 || binding.layoutSearchResults.visibility != View.VISIBLE) return

        if (isRefresh) {
            // A refresh bumps requestSeq again, clears loading and empties the adapter, so page 1
            // always starts from a blank list.
            requestSeq++
            loading = false
            pageNum = 1
            userAdapter.followStates.clear()
            userAdapter.setList(emptyList())
            userAdapter.loadMoreModule.isEnableLoadMore = true
        }

        // A non-refresh call during an in-flight request is ignored. loading is then set before
        // the request launches.
        if (loading) return
        loading = true

        // The sequence and page are copied now, so the callbacks receive the values from launch
        // time. With pageNum 3, the request sends "3" with a page size of "20".
        val seq = requestSeq
        val page = pageNum
        val params = hashMapOf(
            "keyword" to keyword,
            "pageNum" to page.toString(),
            "pageSize" to "20"
        )
        RequestHelper.launchRequest(
            userSearchViewModel,
            P1_2(params),
            UserSearchSuccessCallback(seq, this, page),
            UserSearchErrorCallback(seq, this)
        )
    }

    /**
     * Undoes onHistoryEditEntryClick: the edit icon comes back, the action bar hides, and the rows
     * rebind out of edit mode.
     */
    fun exitHistoryEditMode() {
        binding.ivHistoryEdit.visibility = View.VISIBLE
        binding.layoutHistoryEditActions.visibility = View.GONE
        historyAdapter.showLabel = false
        historyAdapter.notifyDataSetChanged()
        historyEditBackCallback.isEnabled = false
    }


}
