package app.series.episodes

import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.SwitchClickListener
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.CreatorRewardSeriesOption
import app.series.ui.IndexedItemViewHolder
import com.talvatro.tianju.R

/**
 * The series filter of the creator reward records: one row per series option, the first being
 * all series. A tap passes the option to onOptionClick.
 */
class SeriesOptionAdapter(val onOptionClick: (CreatorRewardSeriesOption) -> Any?) :
    RecyclerView.Adapter<IndexedItemViewHolder>() {
    val items: MutableList<CreatorRewardSeriesOption> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scope_option, parent, false)
        return IndexedItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: IndexedItemViewHolder, position: Int) {
        val option = items[position]
        holder.nameView.text = option.title
        // The listener carries the option itself, so it is set again on every bind.
        holder.itemView.setOnClickListener(SwitchClickListener(6, this, option))
    }
}
