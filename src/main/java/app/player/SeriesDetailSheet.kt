/*
 * Runs a bottom-sheet details panel laid over a vertical video list. It fills the cover, title,
 * creator, episode count and episode list from SeriesDetails, and drives a 0..1 sheetOffset that
 * moves the sheet, fades the chrome views and tells listView how far the panel is open.
 * bindDetails must come before show, because show does nothing while details is null. show and
 * expand animate sheetOffset through a ValueAnimator kept in offsetAnimator. SheetCallback maps
 * user drags onto the same applyOffset path, and onSheetHidden resets the state and gives
 * scrolling back to the list.
 */
package app.player

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterutil.AdapterBinder
import app.callbacks2.ContentViewModel
import app.cover.ImageLoader
import app.exposure.ExposureTracker
import app.series.ui.HomeListAdapter
import app.series.ui.MixedListAdapter
import helper.RecyclerViewUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.talvatro.tianju.network.bean.SeriesListBean
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 剧集详情底部弹层：封面/标题/作者/收藏 + 剧集列表 + 相似剧集。
 */
class SeriesDetailSheet(
    val activity: AppCompatActivity,
    val root: View,
    val listView: AUIVideoFunctionListView,
    val seriesRequestModel: ContentViewModel,
    val chromeViews: List<View>,
    val onHidden: (() -> Unit)?,
    val onVisibilityChanged: ((Boolean) -> Unit)?,
    val onEpisodePicked: (Int) -> Unit,
    val onEpisodePlayBlocked: (Int) -> Unit,
    val onSeriesPicked: (SeriesListBean) -> Unit,
    val onSeriesTitleClick: (String) -> Unit,
) {


    // ──────────────── 视图引用 ────────────────
    val sheetView: View = root.findViewById(R.id.coordinatorLayout)
    /**
     * BottomSheetBehavior.from throws if the coordinatorLayout view carries no BottomSheetBehavior
     * in its layout params.
     */
    val behavior = BottomSheetBehavior.from(sheetView)
    val episodesTab: TextView = sheetView.findViewById(R.id.episodesTab)
    val similarTab: TextView = sheetView.findViewById(R.id.similarTab)
    val coverView: ImageView = sheetView.findViewById(R.id.cover)
    val favoriteButton: TextView = sheetView.findViewById(R.id.addToFavorites)
    val seriesTitle: TextView = sheetView.findViewById(R.id.seriesTitle)
    val creatorName: TextView = sheetView.findViewById(R.id.creatorName)
    val episodeCount: TextView = sheetView.findViewById(R.id.heatIndex)
    val episodesList: RecyclerView = sheetView.findViewById(R.id.episodesList)
    val similarList: RecyclerView = sheetView.findViewById(R.id.similarList)
    /**
     * At -1 no episode is highlighted until bindDetails supplies the playing episode's position.
     */
    val episodeAdapter = MixedListAdapter(R.layout.series_detail_item, ArrayList(), 1).apply {
        selectedPosition = -1
    }
    val similarAdapter = HomeListAdapter(R.layout.series_detail_similar, ArrayList(), 1)

    // ──────────────── 可变状态 ────────────────
    var details: SeriesDetails? = null
    /**
     * Renames the JVM setter so that it does not clash with the setFavorite(Boolean) method below,
     * which has the same JVM signature.
     */
    @set:JvmName("storeFavorite")
    var favorite = false
    /**
     * Always clamped to 0..1 by applyOffset. At 0 the chrome is fully shown and the sheet is
     * pushed down by peekHeight; at 1 the sheet sits in place and the chrome is gone.
     */
    var sheetOffset = 0f
    /**
     * Non-null only while an offset animation runs. SheetCallback.onSlide ignores slides while it
     * is set.
     */
    var offsetAnimator: ValueAnimator? = null
    var opened = false
    /**
     * Half the root height, computed in show. It also serves as the sheet's height and its full
     * translation distance.
     */
    var peekHeight = 0
    /**
     * The list's height, or the root's height when the list has not been measured.
     */
    var contentHeight = 0

    // ──────────────── 公共方法 ────────────────

    fun setup() {
        // Starts hidden and hideable with no peek, matching the state that onSheetHidden restores.
        behavior.isFitToContents = true
        behavior.skipCollapsed = true
        behavior.isHideable = true
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetView.visibility = View.GONE
        sheetView.translationY = 0f
        sheetOffset = 0f
        opened = false

        RecyclerViewUtils.setup(episodesList, GridLayoutManager(activity, 6), episodeAdapter)
        // Converts 10dp to pixels, rounded to nearest. At density 3 this is 10*3+0.5 = 30.5, which
        // becomes 30px.
        val spacing10 = (10f * activity.resources.displayMetrics.density + 0.5f).toInt()
        episodesList.addItemDecoration(GridSpacingItemDecoration(6, spacing10, 0))
        RecyclerViewUtils.setup(similarList, GridLayoutManager(activity, 3), similarAdapter)
        // 详情页推荐剧集列表也需要曝光埋点
        if (similarList.getTag(R.id.expose_view_tag) == null) {
            val similarExposeTracker = ExposureTracker(
                similarList, activity, "series_detail_similar"
            )
            similarList.setTag(R.id.expose_view_tag, similarExposeTracker)
            activity.lifecycle.addObserver(similarExposeTracker)
        }
        val spacing8 = (8f * activity.resources.displayMetrics.density + 0.5f).toInt()
        similarList.addItemDecoration(GridSpacingItemDecoration(3, spacing8, 0))

        // The item decorations above, and these listeners and the sheet callback, are added again
        // each time setup runs.
        AdapterBinder.setOnItemClick(episodeAdapter, SeriesItemClickListener(this, 0))
        AdapterBinder.setOnItemClick(similarAdapter, SeriesItemClickListener(this, 1))
        episodesTab.setOnClickListener(ClickActionListener(this, 0))
        similarTab.setOnClickListener(ClickActionListener(this, 1))
        seriesTitle.setOnClickListener(ClickActionListener(this, 2))
        favoriteButton.setOnClickListener(ClickActionListener(this, 3))

        val callback = SheetCallback(this)
        behavior.addBottomSheetCallback(callback)
        showEpisodes()
        // DeferredAction with code 1 runs after the root's queued UI work, not within setup.
        root.post(DeferredAction(this, 1))
    }

    fun bindDetails(data: SeriesDetails, selectedEpisodePosition: Int) {
        details = data
        val series = data.seriesVo
        seriesTitle.text = series.title
        ImageLoader.loadImage(activity, coverView, series.coverUrl, 8)
        val creator = data.creatorUserProfileVo
        // Prefers a non-blank nickname, then the username, then an empty caption when there is no
        // creator.
        val creatorCaption = creator?.nickname?.takeIf { it.isNotBlank() } ?: creator?.username ?: ""
        creatorName.text = creatorCaption
        // Only the status "completed" picks the completed wording. Both strings are formatted with
        // the episode count.
        episodeCount.text = if (series.serializationStatus == "completed") {
            activity.getString(R.string.episodes_completed, data.episodes.size)
        } else {
            activity.getString(R.string.episodes_update, data.episodes.size)
        }
        // The selection is set before setList, so rows bound from the new list already see it.
        episodeAdapter.selectedPosition = selectedEpisodePosition
        episodeAdapter.setList(data.episodes)
        seriesRequestModel.loadSeriesDetail(series.seriesId)
    }

    fun cancelAnimation() {
        // The field is cleared before cancel, because ValueAnimator.cancel delivers cancel and end
        // callbacks synchronously. Anything that reads offsetAnimator during those callbacks
        // already finds it null, and a nested cancelAnimation does nothing.
        val anim = offsetAnimator
        offsetAnimator = null
        if (anim != null) anim.cancel()
    }

    fun expand(onFinished: (() -> Unit)?): Boolean {
        // Returns false without acting unless show has opened the sheet.
        if (!opened) return false
        cancelAnimation()
        // While expanded the sheet cannot be dragged into the hidden state.
        behavior.isHideable = false
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.peekHeight = peekHeight
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        sheetView.translationY = 0f
        // Animates sheetOffset from its current value to 0, and ExpandFinishCallback receives
        // onFinished.
        animateOffset(0f, ExpandFinishCallback(0, this, onFinished))
        return true
    }

    fun show() {
        if (details == null || opened) return
        val root = root
        val viewHeight = root.height
        val view = listView
        // Example: a root 2000px tall gives a peekHeight of 1000. contentHeight takes the list's
        // height, or 2000 if the list is unmeasured.
        if (viewHeight > 0) {
            peekHeight = (viewHeight * 0.5f).toInt()
            contentHeight = view.height.takeIf { it > 0 } ?: viewHeight
        }
        // Before layout the heights are 0, so the open is retried once DeferredAction with code 0
        // runs from the root's queue. A peekHeight from an earlier open is reused when the root
        // height is 0.
        if (peekHeight <= 0 || contentHeight <= 0) {
            root.post(DeferredAction(this, 0))
            return
        }
        cancelAnimation()
        opened = true
        // The sheet is exactly peekHeight tall, which is why a translation of peekHeight moves it
        // fully off its resting place.
        sheetView.layoutParams.height = peekHeight
        sheetView.visibility = View.VISIBLE
        behavior.peekHeight = peekHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        // The list stops scrolling and holds the selected page while the details are open;
        // onSheetHidden undoes both flags.
        view.verticalScrollEnabled = false
        view.detailSheetExpanded = true
        view.stopViewAt(view.selectedPosition)
        // A selection of -1 scrolls to the first episode.
        val selectedIndex = episodeAdapter.selectedPosition.coerceAtLeast(0)
        episodesList.scrollToPosition(selectedIndex)
        showEpisodes()
        onVisibilityChanged?.invoke(false)
        // Starts from offset 0 (chrome visible, sheet pushed down) and animates to 1, and
        // ShowFinishCallback runs when it finishes.
        sheetOffset = 0f
        applyOffset(0f, animate = true)
        animateOffset(1f, ShowFinishCallback(this, 0))
    }

    // ──────────────── 偏移与动画 ────────────────

    fun animateOffset(targetOffset: Float, onFinished: () -> Unit) {
        cancelAnimation()
        // When the offset is already within 0.001 of the target, it jumps there and calls
        // onFinished synchronously, without an animator.
        if (abs(sheetOffset - targetOffset) < 0.001f) {
            applyOffset(targetOffset, animate = true)
            onFinished()
            return
        }
        // Duration scales with distance: a full 0 to 1 move takes 330ms. A 0.25 move gives 82.5,
        // which rounds to 83 and is raised to the 120ms floor.
        val duration = (330L * abs(targetOffset - sheetOffset)).roundToInt()
        val anim = ValueAnimator.ofFloat(sheetOffset, targetOffset).apply {
            this.duration = duration.toLong().coerceIn(120L, 330L)
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { applyOffset(it.animatedValue as Float, animate = true) }
            // FadeAnimatorListener is given the target and onFinished, so completion is handled
            // there rather than in this method.
            addListener(FadeAnimatorListener(this@SeriesDetailSheet, targetOffset, onFinished))
        }
        offsetAnimator = anim
        anim.start()
    }

    fun applyOffset(offset: Float, animate: Boolean) {
        val clamped = offset.coerceIn(0f, 1f)
        sheetOffset = clamped
        // Translation is applied only on the animated path. While the user drags, the behavior
        // positions the sheet itself, so translationY stays 0. Example: offset 0.25 with a
        // peekHeight of 1000 gives a translationY of 750.
        if (animate && peekHeight > 0) {
            val dragging = behavior.state == BottomSheetBehavior.STATE_DRAGGING
            sheetView.translationY = if (dragging) 0f else (1f - clamped) * peekHeight.toFloat()
        }
        val progress = clamped.coerceIn(0f, 1f)
        // Reaching 0 restores the chrome and fires onHidden. This happens on every call that lands
        // at 0, not just once.
        if (progress <= 0f) {
            showChrome()
        } else {
            chromeViews.forEach { view ->
                view.visibility = View.VISIBLE
                // Alpha fades linearly: 0.5 gives alpha 0.5. From 0.98 upward the views are also
                // set to GONE.
                view.alpha = 1f - progress
                if (progress >= 0.98f) view.visibility = View.GONE
            }
        }
        val view = listView
        val selectedPosition = view.selectedPosition
        // True only when the selected page's player is playing.
        val playerKeepsCover = view.isPlayerReadyAt(selectedPosition)
        // Every call pushes the current progress, peek and height into listView, so the list's
        // collapse effect follows both animations and drags.
        view.expandProgress = clamped
        view.collapsedOffset = peekHeight
        // The list's height now: it grows when the host hides its bars as the sheet opens, and the
        // page then still reaches down to the sheet.
        view.fallbackHeight = view.height.takeIf { it > 0 } ?: contentHeight
        view.useFixedOffset = playerKeepsCover
        view.applyCollapseEffect(selectedPosition)
        // The holder gets the inverse progress: 1 when the sheet is at offset 0 and 0 when fully
        // open.
        view.setHolderProgress((1f - clamped).coerceIn(0f, 1f), selectedPosition)
    }

    // ──────────────── UI ────────────────

    fun showEpisodes() {
        episodesList.visibility = View.VISIBLE
        similarList.visibility = View.GONE
        setTabSelected(true)
    }

    /**
     * true highlights the episodes tab with the main color and bold text and resets the similar
     * tab; false does the reverse.
     */
    fun setTabSelected(selected: Boolean) {
        if (selected) {
            episodesTab.setTextColor(activity.getColor(R.color.color_main_h))
            episodesTab.setTypeface(episodesTab.typeface, Typeface.BOLD)
            similarTab.setTextColor(activity.getColor(R.color.color_title))
            // Typeface.create with NORMAL yields the non-bold variant. Passing the current bold
            // typeface with style NORMAL to setTypeface would leave the text bold.
            similarTab.setTypeface(Typeface.create(similarTab.typeface, Typeface.NORMAL), Typeface.NORMAL)
        } else {
            episodesTab.setTextColor(activity.getColor(R.color.color_title))
            episodesTab.setTypeface(Typeface.create(episodesTab.typeface, Typeface.NORMAL), Typeface.NORMAL)
            similarTab.setTextColor(activity.getColor(R.color.color_main_h))
            similarTab.setTypeface(similarTab.typeface, Typeface.BOLD)
        }
    }

    /**
     * Resets each chrome view to visible and opaque, then notifies onHidden if set.
     */
    fun showChrome() {
        chromeViews.forEach { view ->
            view.visibility = View.VISIBLE
            view.alpha = 1f
        }
        onHidden?.invoke()
    }

    /**
     * Stores the state, then restyles the button. A favorite gets the collected background, the
     * 800 text color and no icon; otherwise the button gets white text and the collect icon at its
     * start.
     */
    fun setFavorite(selected: Boolean) {
        favorite = selected
        val label = if (selected) activity.getString(R.string.already_in_collection) else activity.getString(R.string.add_to_collection)
        favoriteButton.text = label
        if (favorite) {
            favoriteButton.setBackgroundResource(R.drawable.collect_called)
            favoriteButton.text = activity.getString(R.string.already_in_collection)
            favoriteButton.setTextColor(ContextCompat.getColor(activity, R.color.color_800))
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            favoriteButton.setBackgroundResource(R.drawable.collect_call)
            favoriteButton.text = activity.getString(R.string.add_to_collection)
            favoriteButton.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(activity, R.drawable.collect),
                null,
                null,
                null,
            )
        }
    }

    companion object {
        /** 弹层被拖到隐藏状态时收起详情并恢复列表与播放器外围控件。 */
        @JvmStatic
        fun onSheetHidden(sheet: SeriesDetailSheet) {
            val sheetView = sheet.sheetView
            // Does nothing unless the sheet is open, visible or offset above 0.001, so repeated
            // hidden events after the reset have no effect.
            if (sheet.opened || sheetView.visibility == View.VISIBLE || sheet.sheetOffset > 0.001f) {
                sheet.cancelAnimation()
                sheet.opened = false
                val behavior = sheet.behavior
                // The behavior goes back to the state that setup leaves: no peek and hideable.
                behavior.peekHeight = 0
                behavior.isHideable = true
                sheetView.translationY = 0f
                // The chrome, list scrolling and visibility callback are restored only if the
                // sheet was actually showing. A sheet that was only flagged opened gets just the
                // behavior reset.
                if (sheetView.visibility == View.VISIBLE || sheet.sheetOffset > 0.001f) {
                    sheet.cancelAnimation()
                    sheet.sheetOffset = 0f
                    sheetView.translationY = 0f
                    sheetView.visibility = View.GONE
                    sheet.showChrome()
                    val listView = sheet.listView
                    listView.verticalScrollEnabled = true
                    listView.detailSheetExpanded = false
                    sheet.onVisibilityChanged?.invoke(true)
                }
            }
        }
    }
}
