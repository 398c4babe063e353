package app.series.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R

/**
 * A row of an indexed choice list: the choice's name, which IndexedItemAdapter reports by position
 * when tapped.
 */
class IndexedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.tv_scope_name)
}
