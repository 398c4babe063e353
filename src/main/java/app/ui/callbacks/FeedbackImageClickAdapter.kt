package app.ui.callbacks

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity

class FeedbackImageClickAdapter(
    private val receiver: FeedbackDetailActivity,
) : (RecyclerView, View, List<*>, Int) -> Unit {
    override fun invoke(p1: RecyclerView, p2: View, p3: List<*>, p4: Int) {
        // All four arguments are forwarded in the same order: the clicked image and the image urls.
        receiver.showImageViewer(p1, p2 as ImageView, p3.map { it.toString() }, p4)
    }
}
