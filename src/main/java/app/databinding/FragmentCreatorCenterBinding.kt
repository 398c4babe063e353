/*
 * Holds the creator tab's views and builds them from the layout. inflate creates the tree without
 * attaching it and passes it to bind. bind looks up each child by id in a fixed order and hands
 * all of them to the constructor. The first absent id stops the build with an exception naming it,
 * and the root must be a ConstraintLayout.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of the creator tab (layout fragment_creator_center): the creator entry, follow, fan and
 * friend counts with their labels, two stats, three menu entries and four link entries, the tinted
 * icons, the more-services list in its swipe-refresh, the version text, and the user's nickname
 * and avatar.
 */
class FragmentCreatorCenterBinding(
    private val rootView: ConstraintLayout,
    val clCreator: ConstraintLayout,
    val creatorEntry: ImageView,
    val creatorEntryText: TextView,
    val followLabel: TextView,
    val tvFollowCount: TextView,
    val fansLabel: TextView,
    val tvFansCount: TextView,
    val friendLabel: TextView,
    val tvFriendCount: TextView,
    val tvFirstStat: TextView,
    val tvSecondStat: TextView,
    val menuEntryOne: TextView,
    val menuEntryTwo: TextView,
    val menuEntryThree: TextView,
    val linkEntryOne: TextView,
    val linkEntryTwo: TextView,
    val linkEntryThree: TextView,
    val linkEntryFour: TextView,
    val ivTintIcon: ImageView,
    val ivTintButton: ImageView,
    val swipeRefresh: SwipeRefreshLayout,
    val rvMoreServices: RecyclerView,
    val tvVersion: TextView,
    val tvNickname: TextView,
    val ivAvatar: ImageView,
) : ViewBinding {

    /**
     * Returns the same ConstraintLayout that bind received, typed so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FragmentCreatorCenterBinding {
            // Attach is false here, so a non-null parent only lends layout params; the next line
            // adds the view itself, and does nothing when the parent is null.
            val view = inflater.inflate(R.layout.fragment_creator_center, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FragmentCreatorCenterBinding {
            // Returns Nothing, so it can sit on the right of ?: and every lookup below keeps a
            // non-null type.
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Lookups run top to bottom; when one fails, the ones after it never run, and the
            // message names only that first missing id.
            val clCreator = view.findViewById<ConstraintLayout>(R.id.cl_creator) ?: missing(R.id.cl_creator)
            val creatorEntry = view.findViewById<ImageView>(R.id.creator_entry) ?: missing(R.id.creator_entry)
            val creatorEntryText = view.findViewById<TextView>(R.id.creator_entry_text) ?: missing(R.id.creator_entry_text)
            // Follow, fans and friend each have a label view and a count view, and both halves of
            // every pair are required.
            val followLabel = view.findViewById<TextView>(R.id.follow_label) ?: missing(R.id.follow_label)
            val tvFollowCount = view.findViewById<TextView>(R.id.tv_follow_count) ?: missing(R.id.tv_follow_count)
            val fansLabel = view.findViewById<TextView>(R.id.fans_label) ?: missing(R.id.fans_label)
            val tvFansCount = view.findViewById<TextView>(R.id.tv_fans_count) ?: missing(R.id.tv_fans_count)
            val friendLabel = view.findViewById<TextView>(R.id.friend_label) ?: missing(R.id.friend_label)
            val tvFriendCount = view.findViewById<TextView>(R.id.tv_friend_count) ?: missing(R.id.tv_friend_count)
            // The two stats, three menu entries and four link entries are all TextViews, so only
            // their ids tell them apart.
            val tvFirstStat = view.findViewById<TextView>(R.id.tv_first_stat) ?: missing(R.id.tv_first_stat)
            val tvSecondStat = view.findViewById<TextView>(R.id.tv_second_stat) ?: missing(R.id.tv_second_stat)
            val menuEntryOne = view.findViewById<TextView>(R.id.menu_entry_one) ?: missing(R.id.menu_entry_one)
            val menuEntryTwo = view.findViewById<TextView>(R.id.menu_entry_two) ?: missing(R.id.menu_entry_two)
            val menuEntryThree = view.findViewById<TextView>(R.id.menu_entry_three) ?: missing(R.id.menu_entry_three)
            val linkEntryOne = view.findViewById<TextView>(R.id.link_entry_one) ?: missing(R.id.link_entry_one)
            val linkEntryTwo = view.findViewById<TextView>(R.id.link_entry_two) ?: missing(R.id.link_entry_two)
            val linkEntryThree = view.findViewById<TextView>(R.id.link_entry_three) ?: missing(R.id.link_entry_three)
            val linkEntryFour = view.findViewById<TextView>(R.id.link_entry_four) ?: missing(R.id.link_entry_four)
            val ivTintIcon = view.findViewById<ImageView>(R.id.iv_tint_icon) ?: missing(R.id.iv_tint_icon)
            val ivTintButton = view.findViewById<ImageView>(R.id.iv_tint_button) ?: missing(R.id.iv_tint_button)
            // The swipe-refresh and the more-services list inside it are two separate required
            // lookups; neither is the root here.
            val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) ?: missing(R.id.swipe_refresh)
            val rvMoreServices = view.findViewById<RecyclerView>(R.id.rv_more_services) ?: missing(R.id.rv_more_services)
            // Version, nickname and avatar come last, matching the last three constructor
            // parameters.
            val tvVersion = view.findViewById<TextView>(R.id.tv_version) ?: missing(R.id.tv_version)
            val tvNickname = view.findViewById<TextView>(R.id.tv_nickname) ?: missing(R.id.tv_nickname)
            val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar) ?: missing(R.id.iv_avatar)
            // Every argument is positional and many share a type, so this order must match the
            // constructor exactly; the cast of the root throws if the layout's root is another
            // class.
            return FragmentCreatorCenterBinding(view as ConstraintLayout, clCreator, creatorEntry, creatorEntryText, followLabel, tvFollowCount, fansLabel, tvFansCount, friendLabel, tvFriendCount, tvFirstStat, tvSecondStat, menuEntryOne, menuEntryTwo, menuEntryThree, linkEntryOne, linkEntryTwo, linkEntryThree, linkEntryFour, ivTintIcon, ivTintButton, swipeRefresh, rvMoreServices, tvVersion, tvNickname, ivAvatar)
        }
    }
}
