/*
 * Couples a horizontal tab strip with a horizontal three-row grid, so tapping a tab scrolls the
 * grid to that tab's column and a settled grid scroll selects the matching tab. Tab n maps to the
 * grid column starting at adapter position n * ROW_COUNT. ignoreSnap and scrollCounter together
 * stop snap-driven selection while a programmatic scroll is in flight. selections records the
 * chosen ranking key under currentKey. Row height is computed once from text metrics in init, and
 * item width follows the grid's measured width.
 */
package app.series.ui

import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.HomeRankinBean
import kotlin.math.max

class RankingPagerController(
    tabs: RecyclerView,
    pages: RecyclerView,
    savedSelections: LinkedHashMap<String, String>,
    homeStyle: Boolean,
    midnightStyle: Boolean
) {
    var lastKey: String? = null
    var currentPage: Int = 0
    var pendingPosition: Int? = null
    var ignoreSnap: Boolean = false
    var scrollCounter: Int = 0
    val tabView: RecyclerView = tabs
    val pageView: RecyclerView = pages
    val selections: MutableMap<String, String> = savedSelections
    val tabAdapter = MixedListAdapter(R.layout.animation_item, null, 0)
    val pageAdapter: SeriesGridAdapter3
    val pageLayoutManager: GridLayoutManager
    val snapHelper: ItemSnapHelper
    var currentKey: String
    var rankings: List<HomeRankinBean>

    init {
        // Page row height is measured from the title and description text sizes
        val resources = pages.resources
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = resources.getDimension(R.dimen.text_size_use_14)
        val titleMetrics = paint.fontMetricsInt
        val titleLineHeight = titleMetrics.bottom - titleMetrics.top
        // Ascent is negative, so this adds descent, line height and the ascent's size. For
        // example, top -20, bottom 5, ascent -18 and descent 4 give a line height of 25 and a
        // titleHeight of 47.
        val titleHeight = titleMetrics.descent + titleLineHeight - titleMetrics.ascent
        paint.textSize = resources.getDimension(R.dimen.text_size_use_10)
        val descMetrics = paint.fontMetricsInt
        val descLineHeight = descMetrics.bottom - descMetrics.top
        val descHeight = resources.getDimensionPixelSize(R.dimen.size_8) * 2 + descLineHeight
        val headerHeight = resources.getDimensionPixelSize(R.dimen.size_5) + titleLineHeight
        val bodyHeight = resources.getDimensionPixelSize(R.dimen.size_15) + headerHeight + titleHeight
        val statusHeight = resources.getDimensionPixelSize(R.dimen.size_15) + bodyHeight + descHeight
        // The row is never shorter than size_99 plus size_30, however small the measured text is.
        val itemHeight = resources.getDimensionPixelSize(R.dimen.size_30) +
            max(resources.getDimensionPixelSize(R.dimen.size_99), statusHeight)
        pageAdapter = SeriesGridAdapter3(itemHeight, homeStyle, midnightStyle)
        // With ROW_COUNT spans laid out horizontally, items fill columns of three, so adapter
        // position p sits in column p / 3.
        pageLayoutManager = GridLayoutManager(pages.context, ROW_COUNT, RecyclerView.HORIZONTAL, false).apply {
            initialPrefetchItemCount = 6
        }
        snapHelper = ItemSnapHelper(1)
        currentKey = ""
        rankings = emptyList()

        tabView.layoutManager = LinearLayoutManager(tabView.context, RecyclerView.HORIZONTAL, false)
        tabView.adapter = tabAdapter
        tabView.itemAnimator = null
        // selectIndex sets currentPage before scrollToCurrent reads it, so this order matters.
        tabAdapter.setOnItemClickListener { _, _, position ->
            selectIndex(position)
            scrollToCurrent()
        }

        pageView.layoutManager = pageLayoutManager
        pageView.adapter = pageAdapter
        pageView.itemAnimator = null
        pageView.isNestedScrollingEnabled = false
        pageView.overScrollMode = View.OVER_SCROLL_NEVER
        // This is a first width guess from the screen width, kept at least 1. updateItemWidth
        // replaces it once the grid has been laid out.
        val pageWidth = (pageView.resources.displayMetrics.widthPixels - pageView.resources.getDimensionPixelSize(R.dimen.size_160)).coerceAtLeast(1)
        pageAdapter.containerWidth = pageWidth
        // The grid height is fixed to exactly ROW_COUNT rows of the computed item height.
        pageView.layoutParams = pageView.layoutParams.apply { height = itemHeight * ROW_COUNT }
        snapHelper.attachToRecyclerView(pageView)
        pageView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Tab selection from the grid is evaluated only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSnapped()
                }
            }
        })
        // This runs on every layout, but updateItemWidth acts only when the usable width has
        // changed.
        pageView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateItemWidth() }
    }

    /**
     * Jumps without animation to the first item of currentPage's column and blocks onPageSnapped
     * meanwhile. The posted release clears the block only if no newer call has started. For
     * example, two quick calls make the counter 1 and then 2, and only the runnable holding 2
     * clears ignoreSnap.
     */
    fun scrollToCurrent() {
        ignoreSnap = true
        val currentCounter = ++scrollCounter
        pageLayoutManager.scrollToPositionWithOffset(currentPage * ROW_COUNT, 0)
        pageView.post {
            // Only the latest scroll request releases the snap lock
            if (currentCounter == scrollCounter) {
                ignoreSnap = false
            }
        }
    }

    /**
     * Uses rankKey, or when it is blank a fallback of index and title; index 2 with title "Hot"
     * gives "2/Hot". The index must be within rankings, or the lookup throws.
     */
    fun keyForIndex(index: Int): String {
        val item = rankings[index]
        return item.rankKey.ifBlank { "$index/${item.title}" }
    }

    /**
     * Out-of-range positions are ignored. currentPage and the saved selection are updated even
     * when the tab is already selected; only the tab redraw and scroll are skipped then.
     */
    fun selectIndex(position: Int) {
        if (position < 0 || position >= rankings.size) {
            return
        }
        currentPage = position
        selections[currentKey] = keyForIndex(position)
        val previousPosition = tabAdapter.selectedPosition
        if (previousPosition == position) {
            return
        }
        tabAdapter.selectedPosition = position
        // The previous position is redrawn only if it is still within the current rankings.
        if (previousPosition >= 0 && previousPosition < rankings.size) {
            tabAdapter.notifyItemChanged(previousPosition)
        }
        tabAdapter.notifyItemChanged(position)
        tabView.smoothScrollToPosition(position)
    }

    fun onPageSnapped() {
        if (ignoreSnap) {
            return
        }
        // With no snap view there is nothing to select. Otherwise, a view at adapter position 7
        // gives column 7 / 3 = 2, so tab 2 is selected.
        val snapView = snapHelper.findSnapView(pageLayoutManager) ?: return
        selectIndex(pageLayoutManager.getPosition(snapView) / ROW_COUNT)
    }

    fun updateItemWidth() {
        // A width of zero or less means the grid is not measured yet, so nothing changes.
        val width = (pageView.width - pageView.paddingLeft - pageView.paddingRight).takeIf { it > 0 } ?: return
        if (pageAdapter.containerWidth != width) {
            // ignoreSnap is set before stopping and rebinding so any idle-state callback from the
            // shifting layout cannot reselect a tab. scrollToCurrent then re-aligns the grid to
            // the current page.
            ignoreSnap = true
            pageView.stopScroll()
            pageAdapter.containerWidth = width
            pageAdapter.notifyDataSetChanged()
            scrollToCurrent()
        }
    }

    companion object {
        private const val ROW_COUNT = 3
    }
}
