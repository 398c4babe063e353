package app.databinding

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of the feedback screen (layout activity_feedback): submit button, content field, image,
 * the picked-image and feedback-type lists, toolbar and one more text.
 */
class ActivityFeedbackBinding(
    private val rootView: ConstraintLayout,
    val tvSubmit: TextView,
    val clRoot: ConstraintLayout,
    val etContent: EditText,
    val imageView: ImageView,
    val rvImage: RecyclerView,
    val rvType: RecyclerView,
    val toolbar: Toolbar,
    val textView: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    /** The header image, sized by the insets listener from the width of [bg2]. */
    val ivTop: ImageView get() = imageView

    /** The full-width area whose width sizes the header image. */
    val bg2: ConstraintLayout get() = clRoot

    /** The submit button, lifted above the navigation bar by the insets listener. */
    val btnSubmit: TextView get() = tvSubmit
}
