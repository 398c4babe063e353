package app.databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of a player page whose chrome can be hidden: the header and footer bars, and the
 * constraint layout holding the picture (id image), the seek bar and the chrome-visibility view,
 * which is re-anchored when the bars hide or come back.
 */
class ActivitySeriesCommentManageBinding(
    private val rootView: ConstraintLayout,
    val headerView: View,
    val footerView: View,
    val contentLayout: ConstraintLayout,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView
}
