/*
 * Fits two screens with the same binding shape, an EditProfileActivity and a UserProfileFragment,
 * to the window insets. Each constructor stores base padding and base heights and fixes kind,
 * which picks the branch in onApplyWindowInsets. On each inset pass the view's padding is rebuilt
 * from the stored base values plus navigation-bar insets, so repeated passes do not pile up. The
 * top background and toolbar grow by the status-bar inset, and the insets are returned unconsumed.
 */
package app.ui.callbacks

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.home.UserProfileFragment
import com.talvatro.tianju.ui.activity.EditProfileActivity
import com.talvatro.tianju.ui.activity.IndexActivity

class InsetsPaddingListener : OnApplyWindowInsetsListener {

    // 0: target is an EditProfileActivity, 1: target is a UserProfileFragment
    val kind: Int
    /**
     * Base padding captured at construction. Each pass adds insets to these values, not to the
     * view's current padding, so applying insets twice gives the same result.
     */
    val left: Int
    val top: Int
    val right: Int
    val bottom: Int
    /**
     * Holds either an EditProfileActivity or a UserProfileFragment, and onApplyWindowInsets casts
     * it according to kind. Only the constructors set kind and target, and they always set the two
     * as a matching pair.
     */
    val target: Any
    /**
     * Base heights for the top background and toolbar, before the status-bar inset is added.
     */
    val statusBarHeight: Int
    val toolbarHeight: Int

    constructor(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        activity: EditProfileActivity,
        statusBarHeight: Int,
        toolbarHeight: Int
    ) {
        this.kind = 0
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        this.target = activity
        this.statusBarHeight = statusBarHeight
        this.toolbarHeight = toolbarHeight
    }

    constructor(
        fragment: UserProfileFragment,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        statusBarHeight: Int,
        toolbarHeight: Int
    ) {
        this.kind = 1
        this.target = fragment
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        this.statusBarHeight = statusBarHeight
        this.toolbarHeight = toolbarHeight
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat
    {

        when (kind) {
            0 -> {
                val activity = target as EditProfileActivity

                val barsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                // Top padding stays at its base value because the status-bar inset goes to the
                // toolbar and background instead. For example, a base bottom of 16 with a 48 px
                // navigation bar gives bottom padding 64.
                v.setPadding(
                    left + cutoutInsets.left, top,
                    right + cutoutInsets.right, bottom + cutoutInsets.bottom
                )

                // This cast requires ivTopBg to sit in a ConstraintLayout; any other parent throws
                // ClassCastException.
                val ivTopBgLayoutParams = activity.binding.ivTopBg.layoutParams as ConstraintLayout.LayoutParams
                ivTopBgLayoutParams.height = statusBarHeight + barsInsets.top
                // Reassigning the params makes the view request a new layout, which changing the
                // object alone would not do.
                activity.binding.ivTopBg.layoutParams = ivTopBgLayoutParams

                val toolbarLayoutParams = activity.binding.toolbar.layoutParams
                // With toolbarHeight 56 and a 24 px status bar, the height becomes 80. The 24 top
                // padding below keeps the toolbar content clear of the status bar.
                toolbarLayoutParams.height = toolbarHeight + barsInsets.top
                activity.binding.toolbar.layoutParams = toolbarLayoutParams
                activity.binding.toolbar.setPadding(
                    activity.binding.toolbar.paddingLeft,
                    barsInsets.top,
                    activity.binding.toolbar.paddingRight,
                    0
                )
            }

            else -> {
                val fragment = target as UserProfileFragment

                val barsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())

                // Inside IndexActivity the navigation bar is handled by the host, so no extra padding
                val cutoutInsets: Insets = if (fragment.activity is IndexActivity) {
                    Insets.NONE
                } else {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                }
                v.setPadding(
                    left + cutoutInsets.left, top,
                    right + cutoutInsets.right, bottom + cutoutInsets.bottom
                )

                val ivTopBgLayoutParams = fragment.binding.ivTopBg.layoutParams as ConstraintLayout.LayoutParams
                ivTopBgLayoutParams.height = statusBarHeight + barsInsets.top
                fragment.binding.ivTopBg.layoutParams = ivTopBgLayoutParams

                val toolbarLayoutParams = fragment.binding.toolbar.layoutParams
                toolbarLayoutParams.height = toolbarHeight + barsInsets.top
                fragment.binding.toolbar.layoutParams = toolbarLayoutParams
                fragment.binding.toolbar.setPadding(
                    fragment.binding.toolbar.paddingLeft,
                    barsInsets.top,
                    fragment.binding.toolbar.paddingRight,
                    0
                )

            }
        }

        // The insets are returned unchanged, so child views still receive them.
        return insets
    }
}
