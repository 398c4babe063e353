package recycler

import com.chad.library.adapter.base.BaseQuickAdapter

object AdapterClickExt {
    /** Calls block with the tapped row's item on each row tap. */
    fun <T> setOnItemClick(adapter: BaseQuickAdapter<T, *>, block: (T) -> Unit) {
        adapter.setOnItemClickListener { _, _, position -> block(adapter.getItem(position)) }
    }
}
