package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.talvatro.tianju.R

/**
 * Views of a feedback's detail page (layout activity_feedback_detail): toolbar, the category, time,
 * content and status texts, the attached images with their count, the replies and the bottom button.
 */
class ActivityFeedbackDetailBinding(
    private val rootView: ConstraintLayout,
    val toolbar: Toolbar,
    val imageList: RecyclerView,
    val replyList: RecyclerView,
    val bottomButton: TextView,
    val categoryText: TextView,
    val timeText: TextView,
    val contentText: TextView,
    val statusText: TextView,
    val imageCountText: TextView,
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    val rootLayout: ConstraintLayout get() = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityFeedbackDetailBinding {
            val view = inflater.inflate(R.layout.activity_feedback_detail, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityFeedbackDetailBinding {
            fun missing(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: missing(R.id.toolbar)
            val imageList = view.findViewById<RecyclerView>(R.id.image_list) ?: missing(R.id.image_list)
            val replyList = view.findViewById<RecyclerView>(R.id.reply_list) ?: missing(R.id.reply_list)
            val bottomButton = view.findViewById<TextView>(R.id.bottom_button) ?: missing(R.id.bottom_button)
            val categoryText = view.findViewById<TextView>(R.id.category_text) ?: missing(R.id.category_text)
            val timeText = view.findViewById<TextView>(R.id.time_text) ?: missing(R.id.time_text)
            val contentText = view.findViewById<TextView>(R.id.content_text) ?: missing(R.id.content_text)
            val statusText = view.findViewById<TextView>(R.id.status_text) ?: missing(R.id.status_text)
            val imageCountText = view.findViewById<TextView>(R.id.image_count_text) ?: missing(R.id.image_count_text)
            return ActivityFeedbackDetailBinding(
                view as ConstraintLayout, toolbar, imageList, replyList, bottomButton,
                categoryText, timeText, contentText, statusText, imageCountText,
            )
        }
    }
}
