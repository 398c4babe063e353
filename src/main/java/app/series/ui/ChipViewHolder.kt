package app.series.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder that only keeps its row view; binding looks the row's views up by id.
 */
class ChipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
