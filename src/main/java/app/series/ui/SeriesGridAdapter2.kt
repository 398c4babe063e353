/*
 * Drives a multi-type list of ModuleItem entries. getItemType sends headings to LAYOUT_HEADER and
 * everything else to a type looked up from its section's layout string. The registered providers
 * render those types, and the span lookup lets grid cards share a row. On attach it swaps in a
 * fresh ItemPrefetchTrigger, which it skips inside a NestedScrollView, and it tears that trigger
 * down again on detach.
 */
package app.series.ui

import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.ViewActionRunnable
import app.view.util.ItemClickListeners
import handlers.ChildClickHandler

class SeriesGridAdapter2 : BaseProviderMultiAdapter<ModuleItem>() {

    val showHeaders = true
    val showFooters = true

    /**
     * When set, series cards leave out their billing tag.
     */
    var completed: Boolean = false

    /**
     * Values 0–4 stay apart from LAYOUT_HEADER (5); getValue throws NoSuchElementException for any
     * layout string not listed here.
     */
    val layoutTypes = mapOf(
        "grid" to 0, "horizontal" to 1, "overlay" to 2, "vertical" to 3, "rankings" to 4
    )

    override fun getItemType(data: List<ModuleItem>, position: Int): Int {
        return when (val item = data[position]) {
            is HeadingItem -> LAYOUT_HEADER
            else -> layoutTypes.getValue(item.section.layout)
        }
    }

    init {
        addChildClickViewIds(2131297734)
        addItemProvider(SeriesItemAdapter())
        addItemProvider(SeriesColumnProvider())
        addItemProvider(SeriesRowAdapter())
        addItemProvider(SeriesItemProvider(1))
        addItemProvider(HomeRankingAdapter() as com.chad.library.adapter.base.provider.BaseItemProvider<ModuleItem>)
        addItemProvider(SeriesItemProvider(0))
        setOnItemClickListener(ItemClickListeners(0))
        setOnItemChildClickListener(ChildClickHandler(this, 23))
        // A "grid" card takes one of the list's columns; headings and the other sections the whole row.
        setGridSpanSizeLookup { manager, viewType, _ -> if (viewType == layoutTypes.getValue("grid")) 1 else manager.spanCount }
    }

    var scrollHelper: ItemPrefetchTrigger? = null

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)

        // 释放上一次绑定的预加载监听
        scrollHelper?.let {
            it.disabled = true
            it.cancelPending()
            it.stop()
            val recyclerView = it.recyclerView
            recyclerView.removeOnAttachStateChangeListener(it)
            recyclerView.removeOnScrollListener(it.onActivityCreated)
        }
        // Walks up every ancestor; if any is a NestedScrollView, no prefetch trigger is created
        // and scrollHelper stays null.
        scrollHelper = if (
            generateSequence(rv.parent) { it.parent }
                .any { it is NestedScrollView }
        ) null else ItemPrefetchTrigger(rv, this)

        rv.post(ViewActionRunnable(this, 16))

        // 避免重复添加装饰视图
        if ((0..<rv.itemDecorationCount).none { rv.getItemDecorationAt(it) is SeriesItemDecoration })
            rv.addItemDecoration(SeriesItemDecoration())
    }

    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        // Same teardown as on attach, run before the superclass detaches.
        scrollHelper?.let {
            it.disabled = true
            it.cancelPending()
            it.stop()
            val recyclerView = it.recyclerView
            recyclerView.removeOnAttachStateChangeListener(it)
            recyclerView.removeOnScrollListener(it.onActivityCreated)
        }
        scrollHelper = null
        super.onDetachedFromRecyclerView(rv)
    }

    companion object {
        const val LAYOUT_HEADER = 5
    }
}
