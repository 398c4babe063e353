package helper

import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {
    /** Gives the list its layout manager and adapter. */
    fun applyRecyclerView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }
}
