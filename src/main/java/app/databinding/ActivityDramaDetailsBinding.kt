/*
 * Builds the binding of the audio drama details screen. inflate only inflates
 * activity_drama_details and hands the root to bind. bind looks up every view by id and fails fast
 * with a named error if one is absent, so the constructor always gets a full set. The root view is
 * kept as rootView and returned by getRoot, while contentLayout is the separate content_layout
 * child.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar

/**
 * Views of the audio drama details and player screen (layout activity_drama_details): cover, title,
 * follow, the current episode, progress, the playback controls, the option buttons and the episodes.
 */
class ActivityDramaDetailsBinding(
    private val rootView: ConstraintLayout,
    val contentLayout: ConstraintLayout,
    val ivBack: ImageView,
    val ivCover: ImageView,
    val tvTitle: TextView,
    val tvEpisodeTitle: TextView,
    val ivFollow: ImageView,
    val progressBar: ExpandableVideoProgressBar,
    val progressTimeText: TextView,
    val durationText: TextView,
    val ivPlayMode: ImageView,
    val ivRewind: ImageView,
    val ivPlay: ImageView,
    val ivPause: ImageView,
    val ivForward: ImageView,
    val ivNext: ImageView,
    val tvEpisodeList: TextView,
    val tvSpeed: TextView,
    val ivTimer: ImageView,
    val ivDownload: ImageView,
    val ivComment: ImageView,
    val ivCreatorAction: ImageView,
    val ivShare: ImageView,
    val rvEpisodes: RecyclerView,
) : ViewBinding {

    /**
     * This is the view passed to bind, which is the layout root when inflate is used.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityDramaDetailsBinding =
            bind(inflater.inflate(R.layout.activity_drama_details, null, false))

        /**
         * This works on any view whose tree holds these ids, not only one made by inflate, but the
         * view itself must be a ConstraintLayout.
         */
        @JvmStatic
        fun bind(view: View): ActivityDramaDetailsBinding {
            // T is inferred from each constructor parameter. A missing id throws
            // NullPointerException naming the resource, such as its package:id/iv_cover form,
            // instead of a bare null error.
            fun <T : View> find(id: Int): T = view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The arguments are positional, so their order must match the constructor's
            // parameters.
            return ActivityDramaDetailsBinding(
                view as ConstraintLayout,
                find(R.id.content_layout),
                find(R.id.iv_back),
                find(R.id.iv_cover),
                find(R.id.tv_title),
                find(R.id.tv_episode_title),
                find(R.id.iv_follow),
                find(R.id.progress_bar),
                find(R.id.progress_time_text),
                find(R.id.duration_text),
                find(R.id.iv_play_mode),
                find(R.id.iv_rewind),
                find(R.id.iv_play),
                find(R.id.iv_pause),
                find(R.id.iv_forward),
                find(R.id.iv_next),
                find(R.id.tv_episode_list),
                find(R.id.tv_speed),
                find(R.id.iv_timer),
                find(R.id.iv_download),
                find(R.id.iv_comment),
                find(R.id.iv_creator_action),
                find(R.id.iv_share),
                find(R.id.rv_episodes),
            )
        }
    }
}
