package bindings

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the sign-in gift and weekly reward screens (layout activity_sign_in_gift): close
 * button, reward list and content container. variant records which screen built it.
 */
class ActivitySignInGiftBinding(
    val variant: Int,
    private val rootView: ConstraintLayout,
    val closeButton: ImageView,
    val list: RecyclerView,
    val container: FrameLayout,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
