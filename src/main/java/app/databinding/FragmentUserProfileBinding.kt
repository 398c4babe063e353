package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Views of a user's profile page (layout fragment_user_profile, built by UserProfileFragment's
 * createView): the collapsing header with its top background, avatar, name, description and the
 * follow/fans/like counts; the toolbar with its icon, the follow button; the search bar (open,
 * clear and close buttons, the field and its container); the two tabs and the pager under them.
 */
class FragmentUserProfileBinding(
    private val rootView: CoordinatorLayout,
    val appBar: AppBarLayout,
    val followButton: TextView,
    val collapsingToolbar: CollapsingToolbarLayout,
    val coordinatorLayout: CoordinatorLayout,
    val etSearch: EditText,
    val searchContainer: ConstraintLayout,
    val ivAvatar: ImageView,
    val clearSearchButton: ImageView,
    val actionButton: ImageView,
    val actionIcon: ImageView,
    val searchButton: ImageView,
    val toolbarIcon: ImageView,
    val actionsContainer: ConstraintLayout,
    val content: LinearLayout,
    val countsContainer: ConstraintLayout,
    val headerContainer: ConstraintLayout,
    val tabDrama: TextView,
    val tabManju: TextView,
    val likesLabel: TextView,
    val toolbar: Toolbar,
    val desc: TextView,
    val fans: TextView,
    val focus: TextView,
    val like: TextView,
    val name: TextView,
    val followingLabel: TextView,
    val ivTopBg: View,
    val viewPager: ViewPager2,
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView
}
