package viewutil

import androidx.recyclerview.widget.RecyclerView

/** Gives the list its layout manager and adapter. */
fun RecyclerView.setupRecyclerView(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) {
    this.layoutManager = layoutManager
    this.adapter = adapter
}
