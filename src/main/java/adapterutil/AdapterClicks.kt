package adapterutil

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Calls block with the tapped row, its position and its item on each row tap. */
fun <T> BaseQuickAdapter<T, *>.bindItemClick(block: (View?, Int, T) -> Unit) {
    setOnItemClickListener { _, view, position -> block(view, position, getItem(position)) }
}

object AdapterBinder {
    /** Calls block with the tapped row and its position on each row tap of the adapter. */
    fun setOnItemClickListener(adapter: BaseQuickAdapter<*, *>, block: (View, Int) -> Unit) {
        adapter.setOnItemClickListener { _, view, position -> block(view, position) }
    }
}
