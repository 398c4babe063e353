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
}
