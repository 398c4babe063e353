package app.ui.episode

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import listeners.ActionListener
import listeners.CommentListener
import listeners.LikeListener
import listeners.ShareListener

/**
 * Adapter of the paged episode lists. Its rows are the differ's current list: a list view hands
 * whole lists to [differ] and the subclass builds the page holders in [createHolder].
 */
abstract class BaseEpisodeAdapter(diffCallback: DiffUtil.ItemCallback<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    val differ: AsyncListDiffer<Any> = AsyncListDiffer(this, diffCallback)

    /** The list view that owns this adapter takes the page callbacks; it sets them once. */
    @JvmField
    var likeListener: LikeListener? = null
    @JvmField
    var shareListener: ShareListener? = null
    @JvmField
    var actionListener: ActionListener? = null
    @JvmField
    var commentListener: CommentListener? = null
    @JvmField
    var episodes: SwipeRefreshLayout.OnRefreshListener? = null

    abstract fun createHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(position, holder as EpisodeViewHolder)
    }

    /** Binds the episode at [position] to its page; a row that is no episode stays as it is. */
    open fun bindHolder(position: Int, holder: EpisodeViewHolder) {
        val item = differ.currentList.getOrNull(position) as? SeriesEpisodeList ?: return
        holder.bind(item)
    }

    override fun getItemCount(): Int = differ.currentList.size
}
