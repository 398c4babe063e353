package adapterutil

import android.view.View
import adapter.ItemAdapter
import com.chad.library.adapter.base.BaseQuickAdapter

/** Calls block with the tapped row, its position and its item on each row tap. */
fun <T> BaseQuickAdapter<T, *>.bindItemClick(block: (View?, Int, T) -> Unit) {
    setOnItemClickListener { _, view, position -> block(view, position, getItem(position)) }
}

/**
 * Binds row taps and child-view taps of the app's list adapters to their handlers. Taps are
 * throttled: a tap within CLICK_INTERVAL_MILLIS of the last accepted one is dropped. Row taps and
 * child taps keep separate timestamps, shared by every list, so a child tap never blocks a row tap.
 */
object AdapterBinder {
    const val CLICK_INTERVAL_MILLIS = 500L

    /** Time of the last accepted row tap, 0 before the first. */
    @JvmField
    var lastClickTime: Long = 0L

    /** Time of the last accepted child-view tap, 0 before the first. */
    @JvmField
    var lastLongClickTime: Long = 0L

    /** Calls block with the tapped row and its position on each row tap of the adapter. */
    fun setOnItemClickListener(adapter: BaseQuickAdapter<*, *>, block: (View, Int) -> Unit) {
        adapter.setOnItemClickListener { _, view, position -> block(view, position) }
    }

    /** Throttled row taps: the action gets the adapter, the tapped row and its position. */
    fun setOnItemClick(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) {
        adapter.setOnItemClickListener { source, view, position ->
            val now = System.currentTimeMillis()
            if (lastClickTime == 0L || now - lastClickTime >= CLICK_INTERVAL_MILLIS) {
                lastClickTime = now
                @Suppress("UNCHECKED_CAST")
                action(source as ItemAdapter, view, position)
            }
        }
    }

    /** Throttled child-view taps (views registered with addChildClickViewIds). */
    fun setOnItemChildClick(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) {
        adapter.setOnItemChildClickListener { source, view, position ->
            val now = System.currentTimeMillis()
            if (lastLongClickTime == 0L || now - lastLongClickTime >= CLICK_INTERVAL_MILLIS) {
                lastLongClickTime = now
                @Suppress("UNCHECKED_CAST")
                action(source as ItemAdapter, view, position)
            }
        }
    }

    // The names the screens call for row taps.
    fun bind(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun bindItemClick(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun bindItemClicks(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun bindClickHandler(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun bindAdapter(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun attachClickHandler(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun attachItemClickHandler(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)
    fun setItemClickListener(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemClick(adapter, action)

    // The names the screens call for child-view taps.
    fun bindChildClick(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemChildClick(adapter, action)
    fun bindItemChildClick(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemChildClick(adapter, action)
    fun bindClicks(adapter: BaseQuickAdapter<*, *>, action: (ItemAdapter, View, Int) -> Unit) = setOnItemChildClick(adapter, action)
}
