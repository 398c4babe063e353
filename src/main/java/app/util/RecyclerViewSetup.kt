package app.util

import androidx.recyclerview.widget.RecyclerView
import helper.RecyclerViewUtils

/** Gives the list its layout manager and adapter. */
fun RecyclerView.setup(layoutManager: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>) =
    RecyclerViewUtils.applyRecyclerView(this, layoutManager, adapter)
