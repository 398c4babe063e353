package binding

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Calls block with the tapped row and its position on each row tap. */
fun BaseQuickAdapter<*, *>.bindPositionalClick(block: (View, Int) -> Unit) {
    setOnItemClickListener { _, view, position -> block(view, position) }
}
