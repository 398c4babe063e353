package recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

/** Gives the list its layout manager and adapter. */
fun RecyclerView.setup(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
    this.layoutManager = layoutManager
    this.adapter = adapter
}

/** Calls block with the adapter, the tapped row and its position on each row tap. */
fun <A : BaseQuickAdapter<*, *>> A.setOnItemClick(block: (A, View, Int) -> Unit) {
    setOnItemClickListener { _, view, position -> block(this, view, position) }
}
