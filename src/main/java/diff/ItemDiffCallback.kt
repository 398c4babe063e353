package diff

import androidx.recyclerview.widget.DiffUtil
import com.talvatro.tianju.network.bean.SeriesEpisodeList

/**
 * Compares the items of a list adapter for its differ. Kind 12 compares feed episodes: the same
 * episode id is the same item, and equal beans have the same contents. Any other kind compares by
 * identity and equality.
 */
class ItemDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (kind == 12 && oldItem is SeriesEpisodeList && newItem is SeriesEpisodeList) {
            return oldItem.episodeId == newItem.episodeId
        }
        return oldItem === newItem
    }

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
}
