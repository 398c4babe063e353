package t6

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * One binding class for two layouts, told apart by [variant], which the screen that builds it
 * passes last:
 *  - 10, the index screen (layout index): root, root again as clRoot, the tab content container,
 *    the bottom tab list, the frame and the pager;
 *  - 4, the reset-password code screen: root, next button, code field, toolbar, resend and
 *    sent-tip texts.
 * The five views after the root are kept as given; each screen reads them under its own names.
 */
class ResetPasswordVerifyBinding(
    private val rootView: ConstraintLayout,
    @JvmField val b: View,
    @JvmField val c: View,
    @JvmField val d: View,
    @JvmField val e: View,
    @JvmField val f: View,
    @JvmField val variant: Int,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    // Index screen (variant 10).
    val clRoot: View get() = b
    val clContainer: View get() = c
    val rvBottom: View get() = d
    val frame: View get() = e
    val viewPager: View get() = f
    /** The tab content container, which slides aside under the user profile overlay (the frame). */
    val indexContentLayer: View get() = c
    val userProfileOverlay: View get() = e

    // Reset-password code screen (variant 4).
    val rootLayout: ConstraintLayout get() = rootView
    val btnNext: TextView get() = b as TextView
    val etCode: EditText get() = c as EditText
    val toolbar: Toolbar get() = d as Toolbar
    val tvResend: TextView get() = e as TextView
    val tvSentTip: TextView get() = f as TextView
}
