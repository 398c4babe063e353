/*
 * Item provider that binds three kinds of rows, chosen by viewType. Type 0 attaches a click
 * dispatcher, type 1 shows a removable picked image, and any other type builds a tabbed ranking
 * section. For rankings, a RankingPagerController is created once per nested RecyclerView and kept
 * in its tag. It is rebuilt only when the section key, the ranking list or the type changes. The
 * rankings are flattened into three slots each for the controller's page adapter, while its tab
 * adapter gets the ranking list and the current page.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.cover.ImageLoader
import adapter.SwitchClickListener
import upload.FeedbackImage
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

class HomeRankingAdapter : BaseItemProvider<Any> {

    /**
     * Chooses the convert branch: 0 is the click dispatcher, 1 the image tile, and anything else
     * the ranking section.
     */
    private val viewType: Int
    /**
     * Holds a LinkedHashMap when built with no arguments, and the ImagePickerAdapter otherwise.
     * convert casts it per branch, so only the no-argument constructor supplies the map the
     * ranking branch needs.
     */
    private val tabStates: Any
    /**
     * Returned as itemViewType: 4 from the no-argument constructor, 1 for type 1, and 2 for every
     * other type.
     */
    private val spanCount: Int
    override val layoutId: Int

    constructor() : super() {
        viewType = 2
        tabStates = LinkedHashMap<String, String>()
        spanCount = 4
        layoutId = R.layout.item_grid
    }

    /**
     * Type 1 gets the image layout with value 1. Every other type, including 0, gets the center
     * layout with value 2.
     */
    constructor(tabHost: ImagePickerAdapter, type: Int) : super() {
        viewType = type
        when (type) {
            1 -> {
                tabStates = tabHost
                spanCount = 1
                layoutId = R.layout.item_discover_image
            }

            else -> {
                tabStates = tabHost
                spanCount = 2
                layoutId = R.layout.item_discover_center
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val params = tabStates
        when (viewType) {
            // Type 0 only installs a click listener; the item itself is not read.
            0 -> holder.itemView.setOnClickListener(
                app.player.ClickDispatcher(params as ImagePickerAdapter, 18)
            )

            1 -> {
                val image = item as FeedbackImage
                ImageLoader.loadImage(
                    context,
                    holder.getView<ImageView>(R.id.feedback_img),
                    image.path,
                    8
                )
                val delete = holder.getView<View>(R.id.img_delete)
                // The delete button gets a listener built with the picker and this image.
                delete.setOnClickListener(SwitchClickListener(7, params as ImagePickerAdapter, image))
            }

            else -> {
                val ranking = (item as ModuleItem).section
                val img = ranking.iconUrl
                app.cover.ImageLoader.loadImage(
                    context, holder.getView<ImageView>(R.id.column_icon),
                    img,
                    0
                )
                holder.setText(R.id.episode_title, ranking.columnName)
                val ranking2 = holder.getView<RecyclerView>(R.id.rankings)
                // The controller is cached in the RecyclerView's tag, so a recycled row reuses it
                // together with its saved selections.
                var controller = ranking2.tag as? RankingPagerController
                if (controller == null) {
                    // Header and footer flags come from the owning adapter only when it is a
                    // SeriesGridAdapter2; otherwise both are false.
                    @Suppress("UNCHECKED_CAST")
                    controller = RankingPagerController(
                        ranking2,
                        holder.getView<RecyclerView>(R.id.ranking_tabs),
                        params as LinkedHashMap<String, String>,
                        (getAdapter() as? SeriesGridAdapter2)?.showHeaders == true,
                        (getAdapter() as? SeriesGridAdapter2)?.showFooters == true
                    ).also { ranking2.tag = it }
                }
                // The key joins type and columnId with "/", so type "hot" with columnId 5 gives
                // "hot/5".
                val key = ranking.type + "/" + ranking.columnId
                val list = ranking.rankings ?: emptyList()
                // The section is rebuilt only when the key, the rankings (compared with equals) or
                // the type differs. Otherwise only item widths are recomputed.
                if (controller.currentKey != key || controller.rankings != list || controller.lastKey != ranking.type) {
                    controller.apply {
                        // Any scroll in progress is stopped and the pending position is dropped
                        // before the data is swapped.
                        ignoreSnap = true
                        pageView.stopScroll()
                        pendingPosition = null
                        currentKey = key
                        controller.rankings = list
                        lastKey = ranking.type
                        // Picks the starting page in order: the index whose keyForIndex matches
                        // the selection saved for this key, then the first ranking flagged
                        // selected, then 0. For example, with no saved entry and rankings [a,
                        // b(selected)], the page is 1.
                        val saved = rankings.indices.firstOrNull { i ->
                            keyForIndex(i) == selections[currentKey]
                        }
                        controller.currentPage = saved ?: list.indexOfFirst { it.selected }.takeIf { it >= 0 } ?: 0
                        tabAdapter.selectedPosition = controller.currentPage
                        tabAdapter.setList(controller.rankings)
                        val rankingList = controller.rankings
                        val rankingType = ranking.type
                        // 每个榜单固定三格，不足的位置为空
                        val cells = ArrayList<HomeRankingCardSlot>()
                        // Slots are laid out ranking by ranking. With two rankings, cells 0–2
                        // belong to ranking 0 and cells 3–5 to ranking 1.
                        rankingList.forEachIndexed { rankIndex, bean ->
                            val row = ArrayList<HomeRankingCardSlot>(3)
                            for (column in 0 until 3) {
                                row.add(HomeRankingCardSlot(rankIndex, column, bean.series.getOrNull(column)))
                            }
                            cells.addAll(row)
                        }
                        // The page adapter is refreshed only when its cells or type change; its
                        // spanCount becomes the number of rankings.
                        if (pageAdapter.items != cells || pageAdapter.query != rankingType) {
                            pageAdapter.items = cells
                            pageAdapter.spanCount = rankingList.size
                            pageAdapter.query = rankingType
                            pageAdapter.notifyDataSetChanged()
                        }
                        // 0 and 8 are View.VISIBLE and View.GONE. With no rankings, the tab strip,
                        // its parent and the pager's parent are all hidden.
                        tabView.visibility = if (list.isNotEmpty()) 0 else 8
                        (tabView.parent as? View)?.visibility = if (list.isNotEmpty()) 0 else 8
                        (pageView.parent as? View)?.visibility = if (list.isNotEmpty()) 0 else 8
                        // After new data, the widths are recomputed, the pager scrolls to
                        // currentPage, and the tab strip scrolls to show the same page.
                        updateItemWidth()
                        scrollToCurrent()
                        tabView.scrollToPosition(currentPage)
                    }
                } else {
                    controller.updateItemWidth()
                }
            }
        }
    }

    /**
     * Every branch returns spanCount, so the reported view type is 4, 1 or 2.
     */
    override val itemViewType: Int get() {
        return when (viewType) {
            0 -> {
                spanCount
            }
            1 -> {
                spanCount
            }
            else -> {
                spanCount
            }
        }
    }

    /**
     * Every branch returns layoutId, whatever viewType is.
     */
    fun getViewType(): Int {
        return when (viewType) {
            0 -> {
                layoutId
            }
            1 -> {
                layoutId
            }
            else -> {
                layoutId
            }
        }
    }

}
