/*
 * Wraps the episode player layout: the outer frame as root, and under it the content layers, the
 * toolbar controls, the loading indicator, the panels and the speed-gesture views. The inflate
 * method builds the tree and hands it to bind, which looks up all nineteen child views by id and
 * then passes them to the constructor in declaration order. A lookup that finds nothing throws
 * before any binding exists, so every field is non-null once built. The root is kept private and
 * is reached through getRoot or flEpisodeRoot.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * Views of the episode player (layout episode_player_activity_layout): the root frame around the
 * content root, the content layer with the video list and the player container, the toolbar with
 * the episode title, back-to-previous and speed controls, the loading indicator, the user profile
 * panel, the overlay with the user-id marquee, and the speed gesture's label (badge, arrow, text)
 * and hint (gesture picture, text).
 */
class EpisodePlayerActivityLayoutBinding(
    private val rootView: FrameLayout,
    val clRoot: ConstraintLayout,
    val contentLayer: CoordinatorLayout,
    val auiVideoListView: AUIVideoFunctionListView,
    val playerContainer: FrameLayout,
    val toolbar: Toolbar,
    val episodeTitleText: TextView,
    val prevButton: ImageView,
    val speedText: TextView,
    val progressBar: ProgressBar,
    val userProfilePanel: FrameLayout,
    val userIdMarqueeOverlay: FrameLayout,
    val tvUserIdMarquee: TextView,
    val labelContainer: LinearLayout,
    val badgeIcon: ImageView,
    val arrowIcon: ImageView,
    val labelText: TextView,
    val speedContainer: LinearLayout,
    val blurBackground: ImageView,
    val speedHintText: TextView,
) : ViewBinding {

    /**
     * Returns the outer FrameLayout, not clRoot; clRoot is a child that bind finds by id.
     */
    override fun getRoot(): FrameLayout = rootView

    /**
     * A second name for the same outer frame that getRoot returns; both give the one instance.
     */
    val flEpisodeRoot: FrameLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): EpisodePlayerActivityLayoutBinding {
            // Inflating with attachToParent false keeps the returned view as the layout's own
            // root. It is added by hand only when attachToParent is true and parent is not null.
            val view = inflater.inflate(R.layout.episode_player_activity_layout, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): EpisodePlayerActivityLayoutBinding {
            // Declared as Nothing so that each `?:` below yields a non-null view. The message
            // resolves the id to its resource name for the error.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Each lookup searches the whole tree under view. The first id that is not found
            // throws at once, and the later ones are not searched.
            val clRoot = view.findViewById<ConstraintLayout>(R.id.cl_root) ?: missing(R.id.cl_root)
            val contentLayer = view.findViewById<CoordinatorLayout>(R.id.content_layer) ?: missing(R.id.content_layer)
            // The layout's view at this id must be an AUIVideoFunctionListView; bind gives no
            // other type.
            val auiVideoListView = view.findViewById<AUIVideoFunctionListView>(R.id.aui_video_list_view) ?: missing(R.id.aui_video_list_view)
            val playerContainer = view.findViewById<FrameLayout>(R.id.player_container) ?: missing(R.id.player_container)
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val episodeTitleText = view.findViewById<TextView>(R.id.episode_title_text) ?: missing(R.id.episode_title_text)
            val prevButton = view.findViewById<ImageView>(R.id.prev_button) ?: missing(R.id.prev_button)
            val speedText = view.findViewById<TextView>(R.id.speed_text) ?: missing(R.id.speed_text)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar) ?: missing(R.id.progress_bar)
            val userProfilePanel = view.findViewById<FrameLayout>(R.id.user_profile_panel) ?: missing(R.id.user_profile_panel)
            val userIdMarqueeOverlay = view.findViewById<FrameLayout>(R.id.user_id_marquee_overlay) ?: missing(R.id.user_id_marquee_overlay)
            val tvUserIdMarquee = view.findViewById<TextView>(R.id.tv_user_id_marquee) ?: missing(R.id.tv_user_id_marquee)
            val labelContainer = view.findViewById<LinearLayout>(R.id.label_container) ?: missing(R.id.label_container)
            val badgeIcon = view.findViewById<ImageView>(R.id.badge_icon) ?: missing(R.id.badge_icon)
            val arrowIcon = view.findViewById<ImageView>(R.id.arrow_icon) ?: missing(R.id.arrow_icon)
            val labelText = view.findViewById<TextView>(R.id.label_text) ?: missing(R.id.label_text)
            val speedContainer = view.findViewById<LinearLayout>(R.id.speed_container) ?: missing(R.id.speed_container)
            val blurBackground = view.findViewById<ImageView>(R.id.blur_background) ?: missing(R.id.blur_background)
            val speedHintText = view.findViewById<TextView>(R.id.speed_hint_text) ?: missing(R.id.speed_hint_text)
            // The arguments follow the constructor's order. The cast requires the inflated root to
            // be a FrameLayout, or it throws ClassCastException.
            return EpisodePlayerActivityLayoutBinding(view as FrameLayout, clRoot, contentLayer, auiVideoListView, playerContainer, toolbar, episodeTitleText, prevButton, speedText, progressBar, userProfilePanel, userIdMarqueeOverlay, tvUserIdMarquee,
                labelContainer, badgeIcon, arrowIcon, labelText, speedContainer, blurBackground, speedHintText)
        }
    }
}
