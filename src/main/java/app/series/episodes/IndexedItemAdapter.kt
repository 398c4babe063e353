package app.series.episodes

import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.SwitchClickListener
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.IndexedItemViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorDataScopeBean

/**
 * The creator reward data scopes as a row of choices. A null scope stands for all of them. A tap
 * passes the row's position to onItemClick; the row at selectedIndex is shown selected.
 */
class IndexedItemAdapter(val onItemClick: (Int) -> Any?) : RecyclerView.Adapter<IndexedItemViewHolder>() {
    var items: List<CreatorDataScopeBean?> = emptyList()
    var selectedIndex: Int = 0

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_scope_option, parent, false)
        val holder = IndexedItemViewHolder(view)
        view.setOnClickListener(SwitchClickListener(5, holder, this))
        return holder
    }

    override fun onBindViewHolder(holder: IndexedItemViewHolder, position: Int) {
        val scope = items[position]
        holder.nameView.text = scope?.name ?: holder.itemView.context.getString(R.string.CreatorReward_AllEpisodes)
        holder.itemView.isSelected = position == selectedIndex
    }
}
