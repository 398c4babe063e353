/*
 * Holds a title TextView and a cover ImageView, each looked up once from itemView, along with its
 * SeriesRewardAdapter.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.R

class TitleImageViewHolder(val adapter: SeriesRewardAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.titleView)
    val coverView: ImageView = itemView.findViewById(R.id.coverView)
}
