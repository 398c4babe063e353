package listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Calls block with the tapped row, its position and its item on each row tap. */
fun <T> BaseQuickAdapter<T, *>.itemClick(block: (View, Int, T) -> Unit) {
    setOnItemClickListener { _, view, position -> block(view, position, getItem(position)) }
}
